/*
 * Stores the number from each onCallReceived callback in a shared static field, replacing the
 * previous value, and logs it.
 */
package destiny.flashoncallandsms.broadcast;

import android.content.Context;
import android.util.Log;

import java.util.Date;

import callstate.IncomingCallReceiver;

public class CallReceiver extends IncomingCallReceiver {

    /**
     * Static, so any code in the process reads the most recent caller number; it stays null until
     * the first call arrives.
     */
    public static String callerNumber;

    @Override
    public void onCallReceived(Context context, String number, Date start) {
        callerNumber = number;
        Log.d("com.testing.firewall","Incoming call from: "+callerNumber);
    }

}
