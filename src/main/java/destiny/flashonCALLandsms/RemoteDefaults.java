/*
 * Supplies fallback values keyed by remote-config parameter name, filled in once when the class
 * loads.
 */
package destiny.flashoncallandsms;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote-config defaults, used until a fetch brings other values: ads on, no ad unit ids, the
 * first interstitial on the second click, then one every third click (Ads_click minus
 * Ads_first_click_inter).
 */
public class RemoteDefaults {
    public static final Map<String, Object> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("Ads_status", true);
        DEFAULTS.put("Appopen_Resume", "");
        DEFAULTS.put("Appopen_Splash", "");
        DEFAULTS.put("Banner_All", "");
        DEFAULTS.put("Interstitial_All", "");
        DEFAULTS.put("Native_All", "");
        DEFAULTS.put("Native_Language", "");
        DEFAULTS.put("Interstitial_Language", "");
        // The counts are strings here. With 2 and 5, the first ad comes on click 2 and the gap is
        // 5 minus 2, which is 3.
        DEFAULTS.put("Ads_first_click_inter", "2");
        DEFAULTS.put("Ads_click", "5");
    }
}
