/*
 * Tests that the IncomingCall receiver makes the torch blink when a PHONE_STATE broadcast reports
 * ringing, and keeps it dark while a night window configured in the configuracionLlamadas
 * preferences covers the current time. Each test drives the receiver through call(), which sets
 * the shadowed call state and then broadcasts, so the receiver reads the state the system would
 * report. Setup and teardown share static state with the receiver and the Torch helper, so every
 * test starts with the torch off, calls enabled and the call state left idle.
 */
package destiny.flashonCALLandsms.receptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import destiny.flashonCALLandsms.BusyCamera;
import destiny.flashonCALLandsms.Torch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        IncomingCall.escucha = null; // a new process
        Torch.off();
        // Calls are switched on for every test, so a test that needs them off has to write false
        // itself after setUp.
        Torch.prefs("configuracionLlamadas").edit().putBoolean("llamadas", true).commit();
    }

    @After
    public void tearDown() {
        // Leaving the phone idle ends any call a test left ringing, so a blink started in one test
        // cannot run on into the next.
        call(TelephonyManager.CALL_STATE_IDLE);
    }

    /** Sets the call state and broadcasts PHONE_STATE as the system does. */
    private void call(int state) {
        // The state is set before the broadcast because the receiver only gets the intent and has
        // to read the state from TelephonyManager; "600" is the incoming number stored with it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, "600");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Broadcasts are delivered on the main looper, so without idling onReceive would not have
        // run by the time the assertions read the torch.
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void ringingBroadcastBlinksTorch() throws Exception {
        call(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(Torch.litWithin(1500));
    }

    @Test
    public void nightWindowKeepsTorchOff() throws Exception {
        // Both windows cover the current time, so ringing must leave the torch dark for the 400 ms
        // checked; the call is ended before the next window is written.
        for (int[] w : new int[][] {{-1, 1}, {-1, -2}}) {
            Torch.window("configuracionLlamadas", true, w[0], w[1]);
            call(TelephonyManager.CALL_STATE_RINGING);
            assertFalse(Torch.litWithin(400));
            call(TelephonyManager.CALL_STATE_IDLE);
        }
        // The window from 2 to -2 does not cover now, so ringing must light the torch even with
        // night mode on.
        Torch.window("configuracionLlamadas", true, 2, -2);
        call(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(Torch.litWithin(1500));
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void broadcastsToNewReceiversStartOneFlashPerCall() {
        // the system hands each broadcast to a new receiver
        for (int i = 0; i < 3; i++) new IncomingCall().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // The three warm-up broadcasts are drained before the counter is reset, so any camera
        // opens they cause are not counted below.
        shadowOf(app.getMainLooper()).idle();
        BusyCamera.opens = 0;
        call(TelephonyManager.CALL_STATE_RINGING);
        // Exactly one open from the ringing call shows that the earlier receivers did not each
        // start their own flash for the same call.
        assertEquals(1, BusyCamera.opens);
    }
}
