/*
 * Tests where SplashActivity goes on start. On a first run, once the main looper has run for a
 * second, the ad config is loaded, the SDK is initialized and LanguageActivity opens. After
 * onboarding with no network, StartPage opens straight from onCreate. The static flags in AdConfig
 * are reset first, so the first test does not depend on what an earlier test left in them.
 */
package destiny.flashoncallandsms.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import destiny.flashoncallandsms.AdConfig;
import destiny.flashoncallandsms.AppHelper;
import destiny.flashoncallandsms.Splash.StartPage;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunGoesThroughConsentAndConfigToLanguage() {
        AdConfig.adsConfigLoaded = false;
        AdConfig.sdkInitialized = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is opened during setup; navigation waits for the steps that run on the main
        // looper.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // One second of looper time lets the queued consent and config steps run in order before
        // the result is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AdConfig.adsStatus && AdConfig.adsConfigLoaded && AdConfig.sdkInitialized);
        assertEquals(3, AdConfig.adsClickCount); // Ads_click 5 minus Ads_first_click_inter 2
        assertEquals(LanguageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineAfterOnboardingGoesStraightToStartPage() {
        new AppHelper(app).setOnboardingDone(true);
        // A null active network makes the device appear offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Only create() runs, so StartPage must be opened from onCreate itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(StartPage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
