/*
 * Reacts to phone-state broadcasts. On a ringing call it passes the caller's number and the
 * current time to the subclass, then starts a torch blink with timings from the "reciever"
 * preferences. Any other state stops the blink that was started earlier.
 */
package callstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Date;

import model.FlashController;

/**
 * Phone-state receiver: on RINGING it hands the number and time to onCallReceived and blinks the
 * torch with the durations and repeat count saved by the call-flash settings (prefs "reciever");
 * OFFHOOK and IDLE stop the blink.
 */
public abstract class IncomingCallReceiver extends BroadcastReceiver {

    /**
     * The field is static so that a later broadcast, handled by a fresh receiver instance, can
     * still reach the blink started during ringing.
     */
    private static FlashController flash;

    public abstract void onCallReceived(Context context, String number, Date start);

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            onCallReceived(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER), new Date());
            SharedPreferences prefs = context.getSharedPreferences("reciever", Context.MODE_PRIVATE);
            // With nothing saved, the defaults are 150 on, 150 off and 10 repeats.
            flash = FlashController.create(context, prefs.getInt("sms_on", 150), prefs.getInt("sms_off", 150),
                    prefs.getInt("times", 10), true);
        } else if (flash != null) {
            flash.stopped = true;
        }
    }
}
