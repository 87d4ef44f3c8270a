/*
 * Tests that the Servicio service registers a PHONE_STATE receiver when it is created, and that
 * this receiver blinks the torch while a call is ringing and stops when the call is answered.
 * call() does not broadcast; it sets the shadowed call state and hands the intent straight to the
 * receivers whose class belongs to Servicio. The tests also check the night window in
 * configuracionLlamadas and that states seen while calls were switched off do not affect the next
 * call. teardown sets the phone idle and then destroys the service, so no blink or receiver
 * carries over into the next test.
 */
package destiny.flashonCALLandsms.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import destiny.flashonCALLandsms.Torch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ServicioTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field because call() sets the shadowed call state on this same manager each time.
     */
    private final TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    private ServiceController<Servicio> service;

    @Before
    public void setUp() {
        Torch.off();
        Torch.prefs("configuracionLlamadas").edit().putBoolean("llamadas", true).commit();
        service = Robolectric.buildService(Servicio.class).create();
    }

    @After
    public void tearDown() {
        call(TelephonyManager.CALL_STATE_IDLE);
        // The phone is set idle before the service is destroyed, so the receiver still sees the
        // end of the call.
        service.destroy();
    }

    /** Sets the call state and hands PHONE_STATE to the receiver that Servicio registered. */
    private void call(int state) {
        shadowOf(tm).setCallState(state, "600");
        // Registered receivers are handed the intent directly instead of broadcasting it. The
        // class-name prefix also matches nested and anonymous classes of Servicio, such as
        // Servicio$1, so only the service's own receivers get the intent.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver r = w.getBroadcastReceiver();
            if (r.getClass().getName().startsWith(Servicio.class.getName())) {
                r.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            }
        }
    }

    @Test
    public void ringingBlinksTorchUntilTheCallEnds() throws Exception {
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));
        call(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(Torch.litWithin(1500));
        // Answering ends the ringing; the torch is then forced off and must stay dark for 1500 ms,
        // which shows the blink loop has stopped and does not light it again.
        call(TelephonyManager.CALL_STATE_OFFHOOK);
        Torch.off();
        assertFalse(Torch.litWithin(1500));
    }

    @Test
    public void nightWindowKeepsTorchOff() throws Exception {
        // covering now: the same-day/short window and the long window past midnight
        for (int[] w : new int[][] {{-1, 1}, {-1, -2}}) {
            Torch.window("configuracionLlamadas", true, w[0], w[1]);
            call(TelephonyManager.CALL_STATE_RINGING);
            // 400 ms is long enough to see a blink if the window were ignored, and it keeps the
            // two loop runs short.
            assertFalse(Torch.litWithin(400));
            call(TelephonyManager.CALL_STATE_IDLE);
        }
        // not covering now, past midnight; then night mode off
        Torch.window("configuracionLlamadas", true, 2, -2);
        call(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(Torch.litWithin(1500));
        call(TelephonyManager.CALL_STATE_IDLE);
    }

    @Test
    public void statesSeenWithCallsOffDoNotHoldBackTheNextCall() throws Exception {
        // With calls switched off, two full ring and idle cycles go through the receiver, so it
        // sees state changes without flashing.
        Torch.prefs("configuracionLlamadas").edit().putBoolean("llamadas", false).commit();
        call(TelephonyManager.CALL_STATE_RINGING);
        call(TelephonyManager.CALL_STATE_IDLE);
        call(TelephonyManager.CALL_STATE_RINGING);
        call(TelephonyManager.CALL_STATE_IDLE);
        Torch.prefs("configuracionLlamadas").edit().putBoolean("llamadas", true).commit();
        // After calls are switched back on, the next ring must still blink. A state left over from
        // the cycles above must not make it seem that a call is already under way.
        call(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(Torch.litWithin(1500));
    }
}
