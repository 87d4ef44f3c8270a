/*
 * Tests that the ReceptorNotificaciones accessibility service lights the torch for notifications
 * from packages saved in its two preference lists, and that each list obeys its own night window.
 * setUp saves com.whatsapp in the notifications list and com.android.mms in the messages list,
 * each with tiempoFlash 0, and then creates the service. notify() sends the service a notification
 * event and reads the torch mode at once, so the assertions check what the service did during
 * onAccessibilityEvent. The last test uses the BusyCamera shadow to check that a failed flash task
 * does not stop later notifications from lighting the torch.
 */
package destiny.flashonCALLandsms.receptor;

import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import destiny.flashonCALLandsms.BusyCamera;
import destiny.flashonCALLandsms.Torch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReceptorNotificacionesTest {
    private ReceptorNotificaciones service;

    @Before
    public void setUp() {
        // Each package is saved in a different preference file, so a night window written to one
        // file must not affect the package kept in the other.
        Torch.prefs("configuracionNotificaciones").edit().putInt("tiempoFlash", 0)
                .putString("cachoCadenaNotificaciones", "com.whatsapp - ").commit();
        Torch.prefs("configuracionMensajes").edit().putInt("tiempoFlash", 0)
                .putString("cachoCadenaMensajes", "com.android.mms - ").commit();
        service = Robolectric.setupService(ReceptorNotificaciones.class);
    }

    @After
    public void tearDown() {
        // the services' own 2 s timers end the blinking
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /**
     * The torch is turned off before the event, so the mode returned depends only on this
     * notification; an unlisted package therefore returns FLASH_MODE_OFF.
     */
    private String notify(String packageName) {
        Torch.off();
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        e.setPackageName(packageName);
        service.onAccessibilityEvent(e);
        return Torch.mode();
    }

    @Test
    public void listedAppsNotificationBlinksTorch() {
        assertEquals(FLASH_MODE_TORCH, notify("com.whatsapp"));
        assertEquals(FLASH_MODE_TORCH, notify("com.android.mms"));
        assertEquals(FLASH_MODE_OFF, notify("com.other.app"));
    }

    @Test
    public void eachListKeepsToItsOwnNightWindow() {
        // covering now: short window, then the long one past midnight
        for (int[] w : new int[][] {{-1, 1}, {-1, -2}}) {
            Torch.window("configuracionNotificaciones", true, w[0], w[1]);
            assertEquals(FLASH_MODE_OFF, notify("com.whatsapp"));
            // The messages window is written after the notifications check, so whatsapp is shown
            // to go dark under its own window alone; mms then goes dark under the same window in
            // its own file.
            Torch.window("configuracionMensajes", true, w[0], w[1]);
            assertEquals(FLASH_MODE_OFF, notify("com.android.mms"));
            // Turning the messages window off again means that after the loop mms must light up
            // while the notifications window is still on, which shows the two lists are read
            // separately.
            Torch.window("configuracionMensajes", false, w[0], w[1]);
        }
        assertEquals(FLASH_MODE_TORCH, notify("com.android.mms"));
        // not covering now: past midnight, then a short window later today
        for (int[] w : new int[][] {{2, -2}, {1, 2}}) {
            // Neither window covers now, one running past midnight and one later today, so
            // whatsapp must light the torch even with night mode on.
            Torch.window("configuracionNotificaciones", true, w[0], w[1]);
            assertEquals(FLASH_MODE_TORCH, notify("com.whatsapp"));
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraDoesNotKeepTheNextNotificationDark() throws Exception {
        // The shadow is marked busy before the first event, so the flash task started by that
        // event is the one expected to fail.
        BusyCamera.busy = 1;
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        e.setPackageName("com.whatsapp");
        service.onAccessibilityEvent(e);
        // The task is read from the service's private hiloNotificaciones field and waited on for
        // up to 8000 ms until it reports FINISHED, so the next notification starts only after the
        // failed task has ended.
        AsyncTask<?, ?, ?> failed = ReflectionHelpers.getField(service, "hiloNotificaciones");
        Torch.runUntil(8000, () -> failed.getStatus() == AsyncTask.Status.FINISHED);
        // The next notification must still light the torch at once, and after the torch is forced
        // off it must light again within 1500 ms, which shows the blinking goes on.
        assertEquals(FLASH_MODE_TORCH, notify("com.whatsapp"));
        Torch.off();
        assertTrue(Torch.litWithin(1500));
    }
}
