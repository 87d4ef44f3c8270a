/*
 * Holds mutable static identifier strings and two settings, ADD_COUNTER and LANZA_PUBLI, shared
 * across the app. None of them are final, so any code can reassign them at run time and later
 * readers see the new value.
 */
package destiny.flashonCALLandsms.utils;

public class StaticValues {
    // IDs -------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public static String ACCOUNT_ID = "YOUR_ACCOUNT_ID";
    public static String APP_ID = "YOUR_ADMOB_APP_ID";
    public static String BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static String INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String STARTAPP_ID = "YOUR_STARTAPP_ID";
    public static String VIDEOREWARD_ID = "YOUR_ADMOB_VIDEOREWARD_ID";

    public static int ADD_COUNTER = 1;
    public static boolean LANZA_PUBLI = true;
}
