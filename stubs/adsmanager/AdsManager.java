// Stand-in for the ad framework's manager (no ad server: banner loads fail on the main thread).
package adsmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ad.AdInstance;
import adconfig.AdSettings;

public class AdsManager {
    private static AdsManager instance;
    private AdSettings settings;

    public static synchronized AdsManager getInstance() {
        if (instance == null) instance = new AdsManager();
        return instance;
    }

    public void initialize(Context context, AdSettings settings, boolean testMode) {
        this.settings = settings;
    }

    public void loadBanner(Activity activity, String adUnitId, AdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new AdInstance(adUnitId)));
    }
}
