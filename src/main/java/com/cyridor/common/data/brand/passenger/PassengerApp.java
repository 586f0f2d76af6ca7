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
        public BrandingSettings settings = new BrandingSettings();
        /**
         * Keyed by Asset.toString().
         */
        public Map<String, ImageAsset> assets = new HashMap<String, ImageAsset>();
    }

    /**
     * The brand images a passenger app may carry.
     */
    public enum Asset
    {
        LOGOTYPE,
    }

    /**
     * Brand colours as "#RRGGBB" strings.
     */
    public static class BrandingSettings
    {
        public String background_color = "#212121";
        public String text_title_color = "#FFFFFF";
    }
}
