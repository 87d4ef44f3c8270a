// Stand-in for the ad framework's interstitial loader (no ad server: the ad it gives never loads).
package ads;

import android.content.Context;

import ad.AdInstance;

public class InterstitialManager {
    private static InterstitialManager instance;

    public static synchronized InterstitialManager getInstance() {
        if (instance == null) instance = new InterstitialManager();
        return instance;
    }

    public AdInstance load(Context context, String adUnitId) {
        return new AdInstance(adUnitId);
    }
}
