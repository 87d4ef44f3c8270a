/*
 * Reacts to phone-state broadcasts only while "callcheck" is "1". Ringing starts blinking on the
 * shared FlashController at a speed taken from the saved "progress", the same way the settings
 * screen does; off-hook or idle sets its stopped flag. Each branch fetches the controller from
 * FlashController.getInstance() again.
 */
package destiny.flashoncallandsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import model.FlashController;

public class MyCallReceiver extends BroadcastReceiver {

	FlashController flashTask;
	Thread flashThread;

	String state;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("akki", "ON RECEIVE");

		// Opens the same preferences file the settings screen writes, so the stored values are
		// readable here even if no screen of the app has run.
		AppPrefs.prefs = context.getSharedPreferences("QuestionAnswer",
				Context.MODE_PRIVATE);

		if (AppPrefs.prefs.getString("callcheck", "").equals("1")) {

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The call state comes from the broadcast's TelephonyManager.EXTRA_STATE extra.
				state = bundle.getString(TelephonyManager.EXTRA_STATE);

			}
			if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
				Log.e("akki", "ringing1 ");
				try {

					// The incoming number
					String incomingNumber = intent
							.getStringExtra("incoming_number");

					flashTask = FlashController.getInstance();
					// A saved progress of 0 gives 101 and 60 gives 41; speedOff is given the same
					// value.
					flashTask.speed = 101 - AppPrefs.prefs.getInt("progress", 0);
					flashTask.speedOff = flashTask.speed;
					// Each ringing broadcast starts a new thread on the same controller.
					flashThread = new Thread(flashTask);
					flashThread.start();

				} catch (Exception e) {
					Log.e("akki", "ringing " + e.getMessage());
				}

			} else if (state
					.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				Log.e("akki", "onhook1 ");

				try {
					flashTask = FlashController.getInstance();
					// Answering the call (off-hook) sets stopped on the shared controller, the
					// same stop signal the settings screen uses.
					flashTask.stopped = true;

				} catch (Exception e) {
					Log.e("akki", "onhook " + e.getMessage());
				}

			} else if (state
					.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
				Log.e("akki", "ideal1 ");
				try {
					flashTask = FlashController.getInstance();
					// Call ended (idle) stops blinking the same way.
					flashTask.stopped = true;

				} catch (Exception e) {
					Log.e("akki", "ideal " + e.getMessage());
				}
			}

		}
	}

}
