package com.cyridor.common.data.brand.passenger;

import com.cyridor.common.data.brand.asset.ImageAsset;

import java.util.HashMap;
import java.util.Map;

/**
 * A passenger app's configuration as the brand API serves it. A new instance has an empty
 * configuration and no id.
 */
public class PassengerApp
{
    public String id;
    public AppConfig app_config = new AppConfig();

    public static class AppConfig
    {
        public PassengerApp$BrandingSettings settings = new PassengerApp$BrandingSettings();
        /**
         * Keyed by PassengerApp$Asset.toString().
         */
        public Map<String, ImageAsset> assets = new HashMap<String, ImageAsset>();
    }
}
