/*
 * Drives the ad callbacks of every screen by hand through the listeners stored in each screen's ad
 * fields. It checks that banner reloads and a failed load leave exactly one banner in the slot. A
 * late interstitial load after the screen is destroyed must not throw.
 */
package destiny.flashonCALLandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import destiny.flashonCALLandsms.utils.StaticValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LateAdCallbacksTest {

    /** The ad server's answers after the first no fill: two banner refreshes, a failed one, then the interstitial after the screen is gone. */
    @Test
    public void refreshesKeepOneBannerAndALateInterstitialFindsTheScreenGone() {
        // One set of extras serves every screen: night-window values for the night screen and
        // esSms for the screens that read it.
        Intent extras = new Intent().putExtra("horaFrom", "23").putExtra("minutosFrom", "00")
                .putExtra("horaTo", "8").putExtra("minutosTo", "00").putExtra("modoNoche", false).putExtra("esSms", true);
        for (Class<? extends Activity> screen : new Class[] {MainActivity.class, ColorFlashAlerts_Activity.class,
                GestionLlamadas_Activity.class, GestionMensajesNotificaciones_Activity.class, GestionModoNoche_Activity.class,
                GestionAplicacionesSms_Activity.class, GestionAplicacionesNotificaciones_Activity.class, Informacion_Activity.class}) {
            // Set to true again before each screen is built, so ads are requested on every screen.
            StaticValues.LANZA_PUBLI = true;
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, extras).setup();
            // Reflection reads the mAdView field and its adListener, so the test depends on those
            // field names.
            AdView banner = ReflectionHelpers.getField(c.get(), "mAdView");
            AdListener bannerListener = ReflectionHelpers.getField(banner, "adListener");
            bannerListener.onAdLoaded();
            bannerListener.onAdLoaded();
            // Two loads followed by a failure with error code 3 are sent straight to the listener.
            bannerListener.onAdFailedToLoad(3);
            ViewGroup slot = c.get().findViewById(R.id.huecobanner);
            // The screen name is the assert message, so a failure shows which screen added the
            // banner twice or removed it.
            assertEquals(screen.getSimpleName(), 1, slot.getChildCount());
            assertSame(banner, slot.getChildAt(0));
            if (screen == MainActivity.class) continue; // no interstitial here
            Object interstitial = ReflectionHelpers.getField(c.get(), "mInterstitialAd");
            AdListener interstitialListener = ReflectionHelpers.getField(interstitial, "adListener");
            // The screen is fully torn down before the interstitial callback fires.
            c.pause().stop().destroy();
            // Passes if this late call does not throw on the destroyed screen.
            interstitialListener.onAdLoaded();
        }
    }
}
