/*
 * A process-wide singleton that tracks the current activity through lifecycle callbacks and
 * listens for the whole app coming to the foreground. On each foreground start it loads a fresh
 * app-open ad and shows it on the activity that was current when loading began. A flag then stops
 * new loads until that ad is dismissed. It skips all of this when disabled, when no activity is
 * known, when that activity's class was excluded, or when no unit id is set.
 */
package destiny.flashoncallandsms.NewAds.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.HashSet;
import java.util.Set;

import destiny.flashoncallandsms.AdConfig;
import destiny.flashoncallandsms.NewAds.application.MyApplication;

/**
 * Shows an app-open ad (AdConfig.appOpenResumeId) when the app comes to the foreground, unless it
 * is disabled or the activity on top is excluded.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleEventObserver {
    private static AppOpenManager instance;
    private final Set<Class<?>> excludedActivities = new HashSet<>();
    private boolean enabled = true;
    private boolean showing = false;
    private Activity currentActivity;

    public static synchronized AppOpenManager getInstance() {
        if (instance == null) {
            // The instance is built from the application object, so MyApplication must exist
            // before the first call; both registrations happen once, here.
            instance = new AppOpenManager(MyApplication.getInstance());
        }
        return instance;
    }

    private AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        // The process lifecycle sends ON_START when the app as a whole becomes visible, not on
        // each switch between activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void excludeActivity(Class<?> activityClass) {
        // Matching uses the exact class, so subclasses of an excluded activity still get ads.
        excludedActivities.add(activityClass);
    }

    public void disableAppOpen() {
        enabled = false;
    }

    public void enableAppOpen() {
        enabled = true;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_START || !enabled || showing || currentActivity == null
                || excludedActivities.contains(currentActivity.getClass()) || AdConfig.appOpenResumeId.isEmpty()) {
            return;
        }
        // The activity is captured now because currentActivity may change or be cleared before
        // loading finishes.
        Activity activity = currentActivity;
        AppOpenAd.load(activity, AdConfig.appOpenResumeId, new AdRequest.Builder().build(), 1,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // This blocks loads from later ON_START events until the dismiss callback
                        // clears it.
                        showing = true;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                showing = false;
                            }
                        });
                        ad.show(activity);
                    }
                });
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The field is cleared only when the destroyed activity is still the current one, so a
        // newer activity is not forgotten.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
