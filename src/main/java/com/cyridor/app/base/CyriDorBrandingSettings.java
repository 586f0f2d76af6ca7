package com.cyridor.app.base;

import android.graphics.Color;

import com.cyridor.common.data.brand.passenger.PassengerApp;

/**
 * Brand colours from BrandingManager's settings, with the defaults of a new settings object when
 * no manager exists yet or a colour does not parse.
 */
public class CyriDorBrandingSettings
{
    public static int getBackgroundColor()
    {
        return parse(settings().background_color, new PassengerApp.BrandingSettings().background_color);
    }

    public static int getTextTitleColor()
    {
        return parse(settings().text_title_color, new PassengerApp.BrandingSettings().text_title_color);
    }

    private static PassengerApp.BrandingSettings settings()
    {
        BrandingManager manager = BrandingManager.getInstance();
        return (manager != null && manager.settings != null) ? manager.settings : new PassengerApp.BrandingSettings();
    }

    private static int parse(String color, String fallback)
    {
        try
        {
            return Color.parseColor(color);
        } catch (RuntimeException e)
        {
            return Color.parseColor(fallback);
        }
    }
}
