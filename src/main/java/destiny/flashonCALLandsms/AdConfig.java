/*
 * Holds process-wide ad settings as static fields (unit ids, on/off status and click thresholds)
 * that other code fills in, and gates interstitials on a stored click counter. proceedAfterAd
 * counts every call. When the count reaches the first threshold or a later multiple of the gap, it
 * shows the preloaded interstitial and continues only after it closes; otherwise it continues at
 * once. preloadInterstitial has to run before that, because nothing is shown unless a loaded ad is
 * in place.
 */
package destiny.flashoncallandsms;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import ad.AdInstance;
import ads.InterstitialManager;
import model.AppInfo;
import prefs.AdsPreferences;

/**
 * The ad state every screen reads (ids and counts from remote config) and the helpers that load
 * and show the interstitial before a screen goes on.
 */
public class AdConfig {

    /** What a screen does once the ad step is over. */
    public interface AdCallback {
        void onContinue();
    }

    public static String appOpenResumeId = "";
    public static String appOpenSplashId = "";
    public static String bannerAdId = "";
    public static String interstitialAdId = "";
    public static String nativeId = "";
    public static String nativeLanguageId = "";
    public static String interstitialLanguageId = "";
    /** The interstitial id of the app list's Save; none set. */
    public static String appsListAd = "";
    public static String privacyPolicyUrl = "https://example.com/privacy-policy";

    /** Remote "Ads_status": false until the remote config says otherwise. */
    public static boolean adsStatus = false;
    public static boolean adsConfigLoaded = false;
    /** The click that shows the first interstitial. */
    public static int adsFirstClickInter = 0;
    /** Remote "Ads_click". */
    public static int clickCount = 0;
    /** Clicks between later interstitials: clickCount minus adsFirstClickInter. */
    public static int adsClickCount = 0;

    public static List<AppInfo> installedApps = new ArrayList<>();
    public static AdInstance interstitialAd;
    public static boolean splashStarted = false;
    public static boolean interstitialLoadStarted = false;
    public static boolean interstitialShown = false;
    public static boolean appOpenShown = false;
    public static boolean sdkInitialized = false;
    public static boolean Maiobstart = false;
    public static boolean preloadOnStart = true;
    public static boolean keepAppOpenDisabled = false;
    public static boolean rateDialogShown = false;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Ads are on remotely and in the settings. */
    public static boolean isAdsEnabled(Context context) {
        // Both conditions must hold: the remote status and the user's setting from AppHelper,
        // which defaults to on.
        return adsStatus && new AppHelper(context).isAdsEnabled();
    }

    public static void preloadInterstitial(Context context, String adUnitId) {
        // This replaces the previous instance; proceedAfterAd shows it only once it reports
        // loaded.
        interstitialAd = InterstitialManager.getInstance().load(context, adUnitId);
    }

    /**
     * Counts the click; on the adsFirstClickInter-th click and every adsClickCount clicks after
     * it, a loaded interstitial is shown and the callback runs when it closes (a new one is then
     * loaded). Otherwise the callback runs at once.
     */
    public static void proceedAfterAd(Activity activity, String adUnitId, AdCallback callback) {
        // The counter is read from and written back to AdsPreferences before any check, so every
        // call counts, even when no ad is shown.
        int click = AdsPreferences.getInstance().getClickCount() + 1;
        AdsPreferences.getInstance().setClickCount(click);
        // Example with a first click of 2 and a gap of 3: clicks 2, 5 and 8 are due, while clicks
        // 1, 3 and 4 are not. A gap of 0 or less makes only the first click due.
        boolean due = click == adsFirstClickInter || (click > adsFirstClickInter && adsClickCount > 0
                && (click - adsFirstClickInter) % adsClickCount == 0);
        if (adsStatus && adUnitId != null && !adUnitId.isEmpty() && due
                && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialShown = true;
            interstitialAd.show(activity, () -> {
                // The next ad is loaded before continuing, so a later due click can find one
                // ready.
                preloadInterstitial(activity, adUnitId);
                callback.onContinue();
            });
        } else {
            callback.onContinue();
        }
    }
}
