/*
 * Drives the call-state receiver through Robolectric broadcasts and one direct onReceive call,
 * after writing its switches to the "QuestionAnswer" preferences. A ringing state is expected to
 * start blinking the torch, and an idle or off-hook state to stop it. Torch polls the shadow
 * camera and main looper until either happens. The third test also starts CallReceiveService, so
 * two receivers hear the same broadcasts and both must stop.
 */
package destiny.flashoncallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import destiny.flashoncallandsms.service.CallReceiveService;
import model.FlashController;

@RunWith(RobolectricTestRunner.class)
public class MyCallReceiverTest {
    /**
     * Builds the phone-state-changed broadcast carrying only the EXTRA_STATE value, so each test
     * picks ringing, idle or off-hook.
     */
    private static Intent phoneState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    @Test
    public void ringingBlinksAtTheSavedSpeedUntilIdle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the switch and speed are in place before the broadcast
        // below; a saved progress of 51 is expected to reach the controller as speed 50.
        context.getSharedPreferences("QuestionAnswer", 0).edit().putString("callcheck", "1").putInt("progress", 51).commit();
        context.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(Torch.await(Torch::on));
        assertEquals(50, FlashController.getInstance().speed);
        context.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
        assertTrue(Torch.stopped());
    }

    @Test
    public void noBlinkWhileCallcheckIsOff() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("QuestionAnswer", 0).edit().putString("callcheck", "0").commit();
        MyCallReceiver receiver = new MyCallReceiver();
        // Calls onReceive directly instead of broadcasting so this same instance can be inspected;
        // with callcheck "0" it must never create a flash thread.
        receiver.onReceive(context, phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        assertNull(receiver.flashThread);
    }

    @Test
    public void answeringEndsTheBlinksOfBothCallReceivers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("QuestionAnswer", 0).edit().putString("callcheck", "1").commit();
        // Starting the service gives it the chance to register its own receiver, so the ringing
        // broadcast reaches two receivers and the off-hook check covers both.
        Robolectric.buildService(CallReceiveService.class).create().startCommand(0, 1);
        context.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(Torch.await(Torch::on));
        context.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertTrue(Torch.stopped());
        // A further poll must not see the torch come back on, which would mean one receiver is
        // still blinking.
        assertFalse(Torch.await(Torch::on));
    }
}
