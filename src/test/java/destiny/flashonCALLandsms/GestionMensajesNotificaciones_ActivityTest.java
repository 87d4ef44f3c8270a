/*
 * Tests the shared SMS and notification settings screen, whose mode comes from the esSms extra.
 * The helper next opens the screen, taps next and reports where it went. enableAccessibility
 * writes the secure settings that the screen reads to decide whether the accessibility step is
 * done. The night window set from the SMS screen is saved into both preference files.
 */
package destiny.flashonCALLandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GestionMensajesNotificaciones_ActivityTest {

    private static GestionMensajesNotificaciones_Activity open(boolean esSms) {
        return Robolectric.buildActivity(GestionMensajesNotificaciones_Activity.class,
                new Intent().putExtra("esSms", esSms)).setup().get();
    }

    private static String next(boolean esSms) {
        GestionMensajesNotificaciones_Activity a = open(esSms);
        a.findViewById(R.id.img_next).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Gives the class name without the package plus the esSms extra, for example
        // "Informacion_Activity true".
        return i.getComponent().getClassName().replace("destiny.flashonCALLandsms.", "") + " " + i.getBooleanExtra("esSms", false);
    }

    /** Switches this app's accessibility service on, as the user does in the settings. */
    static void enableAccessibility() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Both the global flag and the service list are written, because the screen may test
        // either; the value names the notification receiver component.
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.Unidroid.flash.on.call.sms/destiny.flashonCALLandsms.receptor.ReceptorNotificaciones");
    }

    @Test
    public void speedTryAndNightForSms() throws Exception {
        GestionMensajesNotificaciones_Activity a = open(true);
        ((SeekBar) a.findViewById(R.id.barra_movil)).setProgress(400);
        // Progress 400 saves 1200 ms in the SMS preferences.
        assertEquals(1200, Torch.prefs("configuracionMensajes").getInt("tiempoFlash", -1));
        ((SeekBar) a.findViewById(R.id.barra_movil)).setProgress(1600);
        Torch.off();
        a.findViewById(R.id.img_try).performClick();
        assertTrue(Torch.litWithin(1000));
        a.findViewById(R.id.img_try).performClick();

        a.findViewById(R.id.img_noche).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(GestionModoNoche_Activity.class.getName(), sent.getComponent().getClassName());
        // The SMS mode is passed on to the night screen.
        assertTrue(sent.getBooleanExtra("esSms", false));
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("esSms", true)
                .putExtra("horaFrom", "22").putExtra("minutosFrom", "05").putExtra("horaTo", "6")
                .putExtra("minutosTo", "30").putExtra("modoNoche", true));
        // One result from the SMS screen sets the window in both files, so SMS and notifications
        // share one night window.
        for (String p : new String[] {"configuracionMensajes", "configuracionNotificaciones"}) {
            assertTrue(Torch.prefs(p).getBoolean("modoNoche", false));
            assertEquals("22:05", Torch.prefs(p).getString("horaFrom", "") + ":" + Torch.prefs(p).getString("minutosFrom", ""));
        }
    }

    @Test
    public void nextGoesToInformationUntilAccessibilityIsOn() {
        assertEquals("Informacion_Activity true", next(true));
        enableAccessibility();
        // Once accessibility is on, next goes straight to the app list for the mode and does not
        // set esSms to true.
        assertEquals("GestionAplicacionesSms_Activity false", next(true));
        assertEquals("GestionAplicacionesNotificaciones_Activity false", next(false));
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraIsTriedOnceMoreAndLeavingEndsTheTry() throws Exception {
        Torch.busyTryThenLeave(Robolectric.buildActivity(GestionMensajesNotificaciones_Activity.class,
                new Intent().putExtra("esSms", true)).setup());
    }
}
