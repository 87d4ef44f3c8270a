// Stand-in for the ad framework's preferences (kept in memory).
package prefs;

public class AdsPreferences {
    private static AdsPreferences instance;
    private int clickCount;
    private boolean adsInitialized;
    private boolean adsEnabled;

    public static synchronized AdsPreferences getInstance() {
        if (instance == null) instance = new AdsPreferences();
        return instance;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setAdsInitialized(boolean adsInitialized) {
        this.adsInitialized = adsInitialized;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }
}
