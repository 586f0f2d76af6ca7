package com.cyridor.common.data;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one Jackson mapper of the app. Fields the classes do not hold are skipped, so a newer server
 * can add some.
 */
public class CommonJSONMapper
{
    private static final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static ObjectMapper get()
    {
        return mapper;
    }
}
