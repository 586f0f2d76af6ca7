package com.cyridor.app.util;

import com.cyridor.common.data.CommonJSONMapper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONMapper {

	/**
	 * Maps an org.json object onto a Jackson type. A value that does not fit the type is reported
	 * as a JSONException.
	 */
	public static <T> T fromJSON(JSONObject json, Class<T> type) throws JSONException {
		try {
			return CommonJSONMapper.get().readValue(json.toString(), type);
		} catch (IOException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
