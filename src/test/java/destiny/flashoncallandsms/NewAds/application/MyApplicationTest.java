/*
 * Exercises MyApplication under a French device configuration. A fresh instance given a base
 * context must still resolve English resources. onCreate while online must load the ad config.
 * onCreate while offline must reset the stored click count and register ConnectivityReceiver. A
 * later connectivity broadcast is then expected to fetch the config, with the banner id taken from
 * RemoteDefaults and an ads click count of 3.
 */
package destiny.flashoncallandsms.NewAds.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;


import destiny.flashoncallandsms.AdConfig;
import destiny.flashoncallandsms.RemoteDefaults;
import prefs.AdsPreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class MyApplicationTest {

    @Test
    public void startsInEnglishAndOfflineFetchesConfigOnceConnected() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        MyApplication fresh = new MyApplication();
        fresh.attachBaseContext(app.getBaseContext());
        assertEquals("en", fresh.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // adsConfigLoaded is static and shared by every test in the process, so it is cleared
        // before each onCreate to make the following assertTrue mean something.
        AdConfig.adsConfigLoaded = false;
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdConfig.adsConfigLoaded); // online at launch
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A null active network makes this second onCreate run offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdsPreferences.getInstance().setClickCount(4);
        AdConfig.adsConfigLoaded = false;
        app.onCreate();
        assertEquals(0, AdsPreferences.getInstance().getClickCount());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof MyApplication.ConnectivityReceiver));
        // put returns the previous default, kept in banner so the finally block restores the
        // shared map even if a step throws.
        Object banner = RemoteDefaults.DEFAULTS.put("Banner_All", "banner-unit");
        try {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RemoteDefaults.DEFAULTS.put("Banner_All", banner);
        }
        assertTrue(AdConfig.adsConfigLoaded);
        assertEquals("banner-unit", AdConfig.bannerAdId);
        // AdConfig.adsClickCount is a separate value from the AdsPreferences click count that was
        // set to 4 and reset to 0 above.
        assertEquals(3, AdConfig.adsClickCount);
    }
}
