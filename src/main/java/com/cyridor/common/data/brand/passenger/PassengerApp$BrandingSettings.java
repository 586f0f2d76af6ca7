package com.cyridor.common.data.brand.passenger;

/**
 * Brand colours as "#RRGGBB" strings.
 */
public class PassengerApp$BrandingSettings
{
    public String background_color = "#212121";
    public String text_title_color = "#FFFFFF";
}
