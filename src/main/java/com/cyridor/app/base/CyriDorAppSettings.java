package com.cyridor.app.base;

/**
 * Settings of this build of the app. DebuggingManager may change the branding ones at run time.
 */
public class CyriDorAppSettings
{
    public static String appId = "georgiavip";

    public static boolean isBranded = true;
    public static int brandedCompanyId = 1;
    /**
     * -1 shows the vehicles of every provider.
     */
    public static int brandedProviderIdx = 1;

    public static boolean areVehiclesHailable = true;
    public static boolean accountBookingDisablePersonal = false;
    public static boolean accountBookingFilterByBrandCompanyId = true;
}
