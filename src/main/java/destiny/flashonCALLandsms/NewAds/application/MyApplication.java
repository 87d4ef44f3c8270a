/*
 * Application subclass that sets up ads at process start and later replaces their ids with values
 * from Firebase Remote Config. onCreate resets the stored click count and initializes ads with the
 * current AdConfig values. It then fetches remote config at once if the network is up, or
 * registers ConnectivityReceiver so the fetch starts once a connection arrives. A successful fetch
 * either copies ad ids and click counts into the static AdConfig fields and re-runs initAds, or,
 * when Ads_status is false, blanks the ids.
 */
package destiny.flashoncallandsms.NewAds.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import destiny.flashoncallandsms.Activity.LanguageActivity;
import destiny.flashoncallandsms.Activity.SplashActivity;
import destiny.flashoncallandsms.AdConfig;
import destiny.flashoncallandsms.AppHelper;
import destiny.flashoncallandsms.LocaleHelper;
import destiny.flashoncallandsms.NewAds.admob.AppOpenManager;
import destiny.flashoncallandsms.RemoteDefaults;

import adconfig.AdSettings;
import adsmanager.AdsManager;
import baseapp.BaseApplication;
import prefs.AdsPreferences;

public class MyApplication extends BaseApplication {

    /**
     * Set by fetchRemoteConfig and read again by loadAdConfig inside the completion callback.
     */
    FirebaseRemoteConfig remoteConfig;
    ConnectivityReceiver connectivityReceiver;
    private static MyApplication instance;
    private String tag = "myapp===";
    AppHelper appHelper;

    private void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // A zero minimum interval lets each fetch reach the server rather than reuse a recent
        // cached result.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0).build();
        // The defaults answer the getBoolean and getString reads below for any key the server does
        // not return.
        remoteConfig.setDefaultsAsync(RemoteDefaults.DEFAULTS);
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {

                     AdConfig.adsStatus = remoteConfig.getBoolean("Ads_status");
                    Log.e(tag, "onComplete: " + AdConfig.adsStatus);

                    if (AdConfig.adsStatus) {
                        Log.e(tag, "onComplete:15 " + AdConfig.adsStatus);

                        loadAdConfig();
                    } else {
                        // initAds is not run on this path, so these ids are emptied without a new
                        // call to AdsManager.
                        AdConfig.appOpenResumeId = "";
                        AdConfig.appOpenSplashId = "";
                        AdConfig.bannerAdId = "";
                        AdConfig.interstitialAdId = "";
                        AdConfig.nativeId = "";
                        AdConfig.nativeLanguageId = "";
                        AdConfig.interstitialLanguageId = "";
                        // Left false so that a later connectivity broadcast, if the receiver is
                        // registered, triggers another fetch.
                        AdConfig.adsConfigLoaded = false;
                    }
                } else {
                    // A failed fetch only logs, and AdConfig keeps whatever values it already had.
                    Log.e(tag, "onComplete: " + task.getException());
                }
            }
        });

    }

    public static MyApplication getInstance() {
        return instance;
    }

    private void loadAdConfig() {
        AdConfig.appOpenResumeId = remoteConfig.getString("Appopen_Resume");
        AdConfig.appOpenSplashId = remoteConfig.getString("Appopen_Splash");
        AdConfig.bannerAdId = remoteConfig.getString("Banner_All");
        AdConfig.interstitialAdId = remoteConfig.getString("Interstitial_All");
        AdConfig.nativeId = remoteConfig.getString("Native_All");
        AdConfig.nativeLanguageId = remoteConfig.getString("Native_Language");
        AdConfig.interstitialLanguageId = remoteConfig.getString("Interstitial_Language");
        // A value that is not a plain integer throws NumberFormatException here, before
        // adsConfigLoaded is set and before initAds runs.
        AdConfig.adsFirstClickInter = Integer.parseInt(remoteConfig.getString("Ads_first_click_inter"));
        // One parsed value feeds both counters. With Ads_click "5" and Ads_first_click_inter "2",
        // clickCount is 5 and adsClickCount ends at 3.
        String adsClickValue = String.valueOf(Integer.parseInt(remoteConfig.getString("Ads_click")));
         AdConfig.clickCount = Integer.parseInt(adsClickValue);
         AdConfig.adsClickCount = Integer.parseInt(adsClickValue);
        // clicks remaining once the first-click interstitial count is taken off
        AdConfig.adsClickCount = AdConfig.adsClickCount -AdConfig.adsFirstClickInter;

        // Marks the ids as loaded, which stops ConnectivityReceiver from fetching again.
        AdConfig.adsConfigLoaded = true;
        Log.e(tag, "onComplete:Google_Appopen  " + AdConfig.appOpenResumeId);
        Log.e(tag, "onComplete:Appopen_Splash  " + AdConfig.appOpenSplashId);
        Log.e(tag, "onComplete:Google_Banner  " + AdConfig.bannerAdId);
        Log.e(tag, "onComplete:Google_Native  " + AdConfig.nativeId);
        Log.e(tag, "onComplete:Google_Interstitial  " + AdConfig.interstitialAdId);
        Log.e(tag, "onComplete:Google_Native_Banner  " + AdConfig.nativeLanguageId);
        Log.e(tag, "onComplete:Interstitial_Language  " + AdConfig.interstitialLanguageId);
        Log.e(tag, "onComplete:Ads_first_click_inter  " + AdConfig.adsFirstClickInter);
        Log.e(tag, "onComplete:Ads_click  " + AdConfig.adsClickCount);

        // Second call after the one in onCreate, now with the fetched ids in AdConfig.
        initAds();

    }

    private void initAds() {
        // Assigns the adSettings field, and only the app-open id from AdConfig is set on it before
        // it goes to AdsManager.
        adSettings = new AdSettings(this, 0, "develop");
        adSettings.setAppOpenId(AdConfig.appOpenResumeId);
        AdsManager.getInstance().initialize(this, adSettings, false);
        AdsPreferences.getInstance().setAdsInitialized(true);
        AdsPreferences.getInstance().setAdsEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the network check and receiver registration below pass getInstance().
        instance = this;
        appHelper = new AppHelper(this);
        AppOpenManager.getInstance().excludeActivity(SplashActivity.class);
        AppOpenManager.getInstance().excludeActivity(LanguageActivity.class);
        // The stored click count restarts at zero on every process start.
        AdsPreferences.getInstance().setClickCount(0);
        // Runs with AdConfig's values before any remote fetch, and loadAdConfig calls it again
        // later.
        initAds();

        // Online at launch, remote config is fetched at once; offline, the receiver fetches it
        // once connected.
        if (!AdConfig.isNetworkAvailable(MyApplication.getInstance()))
            registerConnectivityReceiver(MyApplication.getInstance());
        else
            fetchRemoteConfig();


    }

    /**
     * An inner class, so it can call fetchRemoteConfig on the enclosing application.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String msg = "";
                if (AdConfig.isNetworkAvailable(context)) {
                    // Fetches only while no ad config has been loaded; after a successful load,
                    // later connectivity changes only log.
                    if (!AdConfig.adsConfigLoaded)
                        fetchRemoteConfig();
                    msg = "Conectivity Successful !!! ";
                } else {
                    msg = "Conectivity Failure !!! ";
                }
                Log.e("aaaaaa", msg);
            } catch (NullPointerException e) {
                Log.e("aaaaaa", "onReceive: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void registerConnectivityReceiver(Context context) {
        try {
            connectivityReceiver = new ConnectivityReceiver();

            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            // On Android 14 and up, with a target of 14 or more, the receiver gets the explicit
            // export flag the platform expects there; older setups use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(connectivityReceiver, intentFilter);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context in an English locale before anything else in the app uses it.
        super.attachBaseContext(LocaleHelper.setLocale(base, "en"));
    }
}
