/*
 * Runs the launch screen. After a network check it asks a ConsentHelper for ad consent, then
 * starts a four-second CountDownTimer and a Firebase Remote Config fetch side by side. A
 * successful fetch with ads on and consent given copies ad unit ids and click counts into static
 * AdConfig fields, loads an app open ad and preloads an interstitial. Otherwise the ids are
 * blanked and the screen moves on at once. Whichever path ends first (ad dismissal, ad failure,
 * config result or timer expiry) calls goToNextScreen, which opens the next activity and finishes
 * the splash.
 */
package destiny.flashoncallandsms.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import destiny.flashoncallandsms.AdConfig;
import destiny.flashoncallandsms.R;
import destiny.flashoncallandsms.RemoteDefaults;
import destiny.flashoncallandsms.Splash.StartPage;

import java.util.concurrent.atomic.AtomicBoolean;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.appopen.AppOpenAd;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import consent.ConsentHelper;

import com.google.android.ump.FormError;

import ads.InterstitialManager;

import loader.InstalledAppsLoader;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class SplashActivity extends BaseActivity {
    /**
     * Started only by startCountdown and cancelled by showAppOpenAd or by the ads-off branch of
     * the config fetch, so once cancelled neither further ticks nor onFinish fire.
     */
    CountDownTimer countdownTimer;
    AppOpenAd appOpenAd;
    ConsentHelper consentHelper;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    private RelativeLayout splashLayout;
    private String tag = "aaaa";

    private FirebaseRemoteConfig remoteConfig;
    /**
     * Makes initMobileAds run its body at most once, even if the consent callback is delivered
     * more than once.
     */
    private AtomicBoolean adsInitStarted = new AtomicBoolean(false);
    /**
     * Set when an app open load finishes, whether it succeeded or failed. The next tick then calls
     * showAppOpenAd, which checks appOpenAd to tell the two cases apart.
     */
    private boolean adLoaded = false;

    private void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // A minimum fetch interval of 0 makes each launch fetch from the server instead of reusing
        // a cached result.
        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(0)
                        .build();

        // Local defaults — fully inside app
        remoteConfig.setDefaultsAsync(RemoteDefaults.DEFAULTS);

        remoteConfig.setConfigSettingsAsync(configSettings);

        // The countdown was started just before this call, so this listener races the timer's
        // onFinish, and either one may navigate first.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {

            if (task.isSuccessful()) {

                AdConfig.adsStatus = remoteConfig.getBoolean("Ads_status");
                Log.e(tag,"onComplete: "+AdConfig.adsStatus );

                // consentHelper is always set here, because this fetch is reached only through
                // onConsentUpdated, after requestConsentInfo created it.
                if (AdConfig.adsStatus && consentHelper.canRequestAds()) {
                    Log.e(tag,"onComplete:15 "+AdConfig.adsStatus );

                    applyAdConfig();

                } else {

                    // With ads off, or no consent to request them, every ad unit id is blanked
                    // and the splash leaves at once without waiting for the timer.
                    AdConfig.appOpenResumeId = "";
                    AdConfig.appOpenSplashId = "";
                    AdConfig.bannerAdId = "";
                    AdConfig.interstitialAdId = "";
                    AdConfig.nativeId = "";
                    AdConfig.nativeLanguageId = "";
                    AdConfig.interstitialLanguageId = "";
                    AdConfig.adsConfigLoaded = false;
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    // The countdown may already have left the splash.
                    if (!isFinishing()) goToNextScreen(257);

                }

            } else {
                // On failure nothing else happens: no ad is loaded and the AdConfig ids keep their
                // previous values. The timer's onFinish then navigates after the full four
                // seconds.
                Log.e(tag, "onComplete: " + task.getException());

            }

        });
    }

    private void applyAdConfig() {

        AdConfig.appOpenResumeId = remoteConfig.getString("Appopen_Resume");
        AdConfig.appOpenSplashId = remoteConfig.getString("Appopen_Splash");
        AdConfig.bannerAdId = remoteConfig.getString("Banner_All");
        AdConfig.interstitialAdId = remoteConfig.getString("Interstitial_All");
        AdConfig.nativeId = remoteConfig.getString("Native_All");

        AdConfig.nativeLanguageId = remoteConfig.getString("Native_Language");
        AdConfig.interstitialLanguageId = remoteConfig.getString("Interstitial_Language");

        // Integer.parseInt throws NumberFormatException if the fetched string is not a plain
        // decimal integer, so both click values must be numeric.
        AdConfig.adsFirstClickInter =
                Integer.parseInt(remoteConfig.getString("Ads_first_click_inter"));

        AdConfig.clickCount =
                Integer.parseInt(remoteConfig.getString("Ads_click"));

        // Derived as the gap between the two counts. For example, Ads_click "5" and
        // Ads_first_click_inter "2" give adsClickCount 3.
        AdConfig.adsClickCount =
                AdConfig.clickCount - AdConfig.adsFirstClickInter;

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

        // These loads must follow the assignments above, because they read appOpenSplashId and
        // interstitialAdId from AdConfig.
        loadAppOpenAd();
        preloadInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour needs API 21 or higher. On API 23 or higher, clearing the
        // light-status-bar flag makes the bar draw light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_splash);

        AdConfig.Maiobstart = false;
        prefs = getSharedPreferences(getString(R.string.prefs_name), MODE_PRIVATE);
        prefsEditor = prefs.edit();

        splashLayout = findViewById(R.id.splash_layout);

        // The installed-app list is loaded here in onCreate, before consent is requested, and is
        // stored in a static AdConfig field.
        AdConfig.installedApps = new InstalledAppsLoader(this).loadApps();
        // Runs for 4000 ms with 100 ms ticks, so a loaded ad is picked up within about 100 ms. If
        // no load finishes in time, onFinish moves on.
        countdownTimer = new CountDownTimer(4000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(tag, "onTick: 400");

                // adLoaded is also true after a failed load, and then showAppOpenAd just
                // navigates.
                if (adLoaded) {
                    showAppOpenAd();
                }
            }

            @Override
            public void onFinish() {
                goToNextScreen(82);
            }
        };

        // When offline, consent, remote config and ads are all skipped, and the splash leaves at
        // once.
        if (AdConfig.isNetworkAvailable(SplashActivity.this)) {
            requestConsentInfo();
        } else {
            goToNextScreen(89);
        }


    }

    private void onConsentUpdated(@Nullable FormError formError) {
        if (formError != null) {
            Log.w(tag, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        if (consentHelper.canRequestAds()) {
            Log.d(tag, "Consent Given");
            initMobileAds();

        } else {
            Log.d(tag, "Consent not Given");
            // The "Start" preference is written once, on the first launch without consent.
            // sdkInitialized is cleared only in that same case.
            if (!prefs.getBoolean("Start", false)) {
                prefsEditor.putBoolean("Start", true).apply();
                AdConfig.sdkInitialized = false;
            }
            startCountdown();
        }
    }

    private void initMobileAds() {

        // getAndSet returns the previous value, so any call after the first returns here without
        // restarting the countdown or the fetch.
        if (adsInitStarted.getAndSet(true)) {
            Log.e(tag, "initializeMobileAdsSdk: getAndSet ==> ");
            return;
        }
        AdConfig.sdkInitialized = true;

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

                Log.d(tag, "initilize SDk Done");
            }
        });
        // The countdown and config fetch start without waiting for the SDK initialization
        // callback.
        startCountdown();
    }

    private boolean isAdLoaded() {
        return appOpenAd != null;
    }

    private void preloadInterstitial() {
        // splashStarted is static, so the interstitial is requested at most once per process, even
        // if the splash is created again.
        if (!AdConfig.splashStarted) {
            AdConfig.splashStarted = true;
            AdConfig.interstitialAd = InterstitialManager.getInstance().load(this, AdConfig.interstitialAdId);
        }
    }

    private void loadAppOpenAd() {
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */

                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        loadedAd(ad);
                    }

                    public void loadedAd(@NonNull AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        adLoaded = true;
                        Log.e("TAGG", "onAdLoaded: ");
                    }
                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        appOpenAd = null;
                        // Marking the load as finished on failure too lets the next tick leave the
                        // splash immediately instead of waiting for the timer to expire.
                        adLoaded = true;
                        Log.e("TAGG", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                };

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(this, AdConfig.appOpenSplashId, request, 1, loadCallback);
    }

    /**
     * callSite is only logged; it records which path triggered the navigation.
     */
    private void goToNextScreen(int callSite) {
        Intent mainIntent;
        Log.d(tag, "mainIntent: " + callSite);
        // The onboarding state picks the destination: StartPage when onboarding is done,
        // LanguageActivity otherwise.
        if (settings.isOnboardingDone()) {
            mainIntent = new Intent(SplashActivity.this, StartPage.class);
        } else {
            mainIntent = new Intent(SplashActivity.this, LanguageActivity.class);
        }
        startActivity(mainIntent);
        // Finishing removes the splash from the back stack, and later navigation calls see
        // isFinishing return true.
        finish();
    }

    private void requestConsentInfo() {
        consentHelper = new ConsentHelper(this);
        consentHelper.requestUpdate(this::onConsentUpdated);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the splash screen.
    }

    private void showAppOpenAd() {
        // Cancelling first stops later ticks from calling this method again and stops onFinish
        // from navigating a second time.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        if (isAdLoaded()) {

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            super.onAdDismissedFullScreenContent();
                            // Navigation waits for the user to dismiss the ad, not for the ad to
                            // appear.
                            AdConfig.appOpenShown = true;
                            goToNextScreen(357);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            goToNextScreen(363);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            super.onAdShowedFullScreenContent();
                        }
                    };

            if (appOpenAd == null)
                return;
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

            // The ad is shown only while the whole app process is at least STARTED. If the app is
            // in the background, the ad is skipped and the splash moves on.
            if (ProcessLifecycleOwner.get()
                    .getLifecycle()
                    .getCurrentState()
                    .isAtLeast(Lifecycle.State.STARTED)) {
                appOpenAd.show(SplashActivity.this);
            } else {
                goToNextScreen(377);
            }
        } else {
            // Reached after a failed load, since appOpenAd is null then.
            goToNextScreen(381);
        }
    }

    private void startCountdown() {
        // The timer starts before the fetch, so the four-second limit covers both the config fetch
        // and the ad load that follows it.
        countdownTimer.start();

        fetchRemoteConfig();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(tag, "Splash onStop: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Resuming the splash neither restarts the countdown nor retries showing an ad.
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(tag, "Splash onPause: ");
    }

}
