/*
 * Checks the call-flash service under Robolectric. Before each test, setUp seeds the "reciever"
 * preferences. Each test then sends phone-state broadcasts that carry a caller number. It reads
 * the legacy camera's flash mode to see the torch come on while ringing and go off once the call
 * is answered. The torch changes without the test advancing the main looper, so the helpers poll
 * with real sleeps instead.
 */
package destiny.flashoncallandsms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;

import destiny.flashoncallandsms.broadcast.CallReceiver;

@RunWith(RobolectricTestRunner.class)
public class CallReceiveServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registers one back-facing camera at id 0, so that Camera.open() with no argument, which
        // opens the first back-facing camera, finds it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Camera.open().release(); // the first open fixes the parameters that every later open shares
        // Stores 100 under "sms_on", 50 under "sms_off" and 0 under "times". commit writes
        // synchronously, so the values are in place before any service reads them.
        app.getSharedPreferences("reciever", 0).edit().putInt("sms_on", 100).putInt("sms_off", 50).putInt("times", 0).commit();
    }

    private void ring(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
        // Idling runs the registered receivers for the broadcast before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(boolean on) throws InterruptedException {
        // Polls up to 400 times 5 ms apart, about two seconds in all. The final assert makes a
        // timeout fail with the actual state shown.
        for (int i = 0; i < 400 && torchOn() != on; i++) {
            Thread.sleep(5);
        }
        assertEquals(on, torchOn());
    }

    private static boolean torchOn() {
        return Camera.Parameters.FLASH_MODE_TORCH.equals(Camera.open().getParameters().getFlashMode());
    }

    @Test
    public void aSecondStartAddsNoSecondBlinkAndADestroyedServiceStaysDark() throws Exception {
        // Start ids 1 and 2 go to one service. After off-hook the torch must stay dark for 60
        // reads, about 300 ms, so the repeated start must not have left a second blinker running.
        ServiceController<CallReceiveService> service = Robolectric.buildService(CallReceiveService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        ring(TelephonyManager.EXTRA_STATE_RINGING);
        waitFor(true);
        ring(TelephonyManager.EXTRA_STATE_OFFHOOK);
        waitFor(false);
        for (int i = 0; i < 60; i++, Thread.sleep(5)) assertFalse(torchOn());
        service.destroy();
        // Once the service is destroyed, a new ringing broadcast is expected to light nothing for
        // about 300 ms.
        ring(TelephonyManager.EXTRA_STATE_RINGING);
        for (int i = 0; i < 60; i++, Thread.sleep(5)) assertFalse(torchOn());
    }

    @Test
    public void ringingBlinksWithSavedSettingsUntilAnswered() throws Exception {
        CallReceiveService service = Robolectric.buildService(CallReceiveService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("CALLER_ID", notification.getChannelId());
        ring(TelephonyManager.EXTRA_STATE_RINGING);
        // The receiver keeps the incoming number from the broadcast's extra in a static field.
        assertEquals("5550100", CallReceiver.callerNumber);
        waitFor(true);
        ring(TelephonyManager.EXTRA_STATE_OFFHOOK);
        waitFor(false);
    }
}
