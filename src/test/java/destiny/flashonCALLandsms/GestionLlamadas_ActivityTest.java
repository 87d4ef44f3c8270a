/*
 * Tests the calls settings screen through its saved preferences, the activities and services it
 * starts, and the torch that the shadow camera reports. Several effects appear only after delayed
 * main-looper work. The helper idle750 advances shadow time so that this work runs before the
 * asserts. The busy-camera case is shared with the SMS screen through Torch.
 */
package destiny.flashonCALLandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import destiny.flashonCALLandsms.servicio.Servicio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GestionLlamadas_ActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read through the same application context that the screens use, so the asserts see what the
     * screen saved.
     */
    private final SharedPreferences prefs = Torch.prefs("configuracionLlamadas");

    private GestionLlamadas_Activity open() {
        return Robolectric.buildActivity(GestionLlamadas_Activity.class).setup().get();
    }

    private static void idle750() {
        // Moves shadow time forward 750 ms without real waiting, enough for the screen's delayed
        // service start or stop to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
    }

    @Test
    public void speedBarAndTry() throws Exception {
        GestionLlamadas_Activity a = open();
        ((SeekBar) a.findViewById(R.id.barra_movil)).setProgress(1000);
        // The asserts pin two points of the speed bar: progress 1000 saves 600 here, and progress
        // 400 saves 1200 in the SMS test.
        assertEquals(600, prefs.getInt("tiempoFlash", -1));
        ((SeekBar) a.findViewById(R.id.barra_movil)).setProgress(1600);
        // Clears any torch left on by earlier work, so only this try can make litWithin true.
        Torch.off();
        a.findViewById(R.id.img_try).performClick();
        assertTrue(Torch.litWithin(1000));
        assertEquals("Stop trying", ((TextView) a.findViewById(R.id.txt_try)).getText().toString());
        a.findViewById(R.id.img_try).performClick();
        Torch.off();
        // After the second tap the torch is forced off and must stay off for 1.2 s, so the try has
        // really stopped and is not just between blinks.
        assertFalse(Torch.litWithin(1200));
        assertEquals("Try", ((TextView) a.findViewById(R.id.txt_try)).getText().toString());
    }

    @Test
    public void nightSavesTheReturnedWindow() {
        GestionLlamadas_Activity a = open();
        a.findViewById(R.id.img_noche).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(GestionModoNoche_Activity.class.getName(), sent.getComponent().getClassName());
        // With nothing saved, the night screen receives 23 as its start hour.
        assertEquals("23", sent.getStringExtra("horaFrom"));
        Intent back = new Intent().putExtra("horaFrom", "22").putExtra("minutosFrom", "05")
                .putExtra("horaTo", "6").putExtra("minutosTo", "30").putExtra("modoNoche", true);
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, back);
        assertTrue(prefs.getBoolean("modoNoche", false));
        // The strings are stored as returned, so "6" stays unpadded next to "05".
        assertEquals("22:05-6:30", prefs.getString("horaFrom", "") + ":" + prefs.getString("minutosFrom", "")
                + "-" + prefs.getString("horaTo", "") + ":" + prefs.getString("minutosTo", ""));
    }

    @Test
    public void startStartsServicioOnceAndStopUndoesIt() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Set to silent first, so the assert after cancel shows that cancel switches the ringer
        // back to normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        for (int i = 0; i < 2; i++) {
            GestionLlamadas_Activity a = open();
            a.findViewById(R.id.img_done).performClick();
            assertTrue(prefs.getBoolean("llamadas", false));
            assertEquals(ColorFlashAlerts_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            idle750();
        }
        // Two starts in a row record only one Servicio start.
        assertEquals(Servicio.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        // primeravez counts the starts: 2 after two, 1 after one cancel.
        assertEquals(2, prefs.getInt("primeravez", 0));

        GestionLlamadas_Activity a = open();
        a.findViewById(R.id.img_cancel).performClick();
        assertFalse(prefs.getBoolean("llamadas", true));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        idle750();
        assertEquals(Servicio.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, prefs.getInt("primeravez", 0));
        a = open();
        a.findViewById(R.id.img_done).performClick();
        idle750();
        assertEquals(Servicio.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraIsTriedOnceMoreAndLeavingEndsTheTry() throws Exception {
        // Runs the shared scenario on this screen; it needs BusyCamera, which the annotation
        // installs.
        Torch.busyTryThenLeave(Robolectric.buildActivity(GestionLlamadas_Activity.class).setup());
    }
}
