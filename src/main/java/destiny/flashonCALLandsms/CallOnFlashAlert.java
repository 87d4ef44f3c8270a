/*
 * Screen for turning call-time flashing on or off, test-running the flash blinker and choosing a
 * blink speed. The call switch and the seek bar write the "callcheck" and "progress" keys of the
 * "QuestionAnswer" preferences, and MyCallReceiver reads those keys when a call arrives. This
 * screen and the receiver drive the same FlashController instance: they set its speed, speedOff
 * and stopped fields and run it on a new Thread. Pressing back shows an interstitial ad, and the
 * screen finishes only after the ad reports success.
 */
package destiny.flashoncallandsms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.ru.admaster.AdInterstitial;
import com.ru.admaster.AdDisplay;

import model.FlashController;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CallOnFlashAlert extends Activity {

	/**
	 * Shared controller obtained in onCreate; it is the Runnable given to flashThread, and setting
	 * its stopped field is how blinking is halted.
	 */
	FlashController flashTask;
	Thread flashThread;
	/**
	 * Timer that polls the interstitial ad state after a back press; any earlier one is cancelled
	 * before a new one starts.
	 */
	Timer adTimer;
	/**
	 * Set to true only on the success path, just before the activity finishes.
	 */
	boolean closed;

	SwitchCompat onOffSwitch, callCheckSwitch;

	Camera camera;
	String mode;

	@Override
	public void onBackPressed() {
		// Stops blinking first; any failure is only logged, so the ad and close steps below still
		// run.
		try {
			flashTask.stopped = true;
		} catch (Exception e) {
			Log.e("akki1", "aaaa " + e.getMessage());
		}

		// The ad's outcome is not returned here; it is read afterwards from the static finished
		// and success flags polled by the timer.
		AdInterstitial.show(CallOnFlashAlert.this);
		// Polls every 3 ms from time 0 on the timer thread. The screen closes only once AdInterstitial.finished and
		// AdInterstitial.success are both true, and both are reset to false so the next back press waits again.
		if (adTimer != null) adTimer.cancel();
		final Timer timer = adTimer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				if (AdInterstitial.finished) {
					if (AdInterstitial.success) {
						Log.d("Ankita Savaliya", "" + AdInterstitial.success);
						AdInterstitial.success = false;
						AdInterstitial.finished = false;
						// On success the timer stops, blinking stops, an "ACTION_CLOSE" broadcast
						// goes out and the activity finishes, all from the timer thread.
						timer.cancel();
						closed = true;
						flashTask.stopped = true;
						sendBroadcast(new Intent("ACTION_CLOSE"));
						CallOnFlashAlert.this.finish();

					} else {
						Log.d("Ankita Savaliya", "" + AdInterstitial.success);
						// A finished but unsuccessful ad only stops polling, so the screen stays
						// open.
						timer.cancel();
					}
				}
			}
		}, 0, 3);

	} 

	@SuppressLint("CutPasteId")
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callflashalert);

		// Points the shared AppPrefs.prefs at the "QuestionAnswer" file, which MyCallReceiver and
		// ManageAppActivity also open.
		AppPrefs.prefs = getSharedPreferences("QuestionAnswer", MODE_PRIVATE);

		final SeekBar skBar = (SeekBar) findViewById(R.id.seekBar1);
		onOffSwitch = (SwitchCompat) findViewById(R.id.tbtn_clonoff);
		callCheckSwitch = (SwitchCompat) findViewById(R.id.tbtn_clcheck);
		final TextView txtProgress = (TextView) findViewById(R.id.txtskbartime);

		// Restores the call switch from "callcheck"; any value other than "1", including a missing
		// key, shows it off. The listener is attached only later, so this restore writes nothing
		// back.
		if (AppPrefs.prefs.getString("callcheck", "").equals("1")) {
			callCheckSwitch.setChecked(true);

		} else {
			callCheckSwitch.setChecked(false);
		}

		if (mode == "1") {
			Intent intent1 = new Intent(this, MyCallReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
					intent1, 0);
		}

		FrameLayout frame = (FrameLayout) findViewById(R.id.frame); 
		LinearLayout appAdMobLinearLayout = (LinearLayout) findViewById(R.id.app_ad);
		AdDisplay.show(CallOnFlashAlert.this, frame, appAdMobLinearLayout);

		callCheckSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences.Editor editor;
				// Stores "1" or "0" with commit, which writes synchronously, so the receiver reads
				// the new value on the next call.
				if (isChecked) {
					Toast.makeText(getApplicationContext(),
							"Call On Flash Start", Toast.LENGTH_SHORT).show();
					editor = AppPrefs.prefs.edit();
					editor.putString("callcheck", "1");
					editor.commit();
				} else {
					editor = AppPrefs.prefs.edit();
					editor.putString("callcheck", "0");
					editor.commit();
				}
			}

		});

		// Both this screen and MyCallReceiver set speed and stopped on whatever
		// FlashController.getInstance() returns.
		flashTask = FlashController.getInstance();
		// When the controller reports no flash, probes the camera by opening and releasing it. If
		// open throws RuntimeException or returns null, onCreate returns here, and the on/off
		// switch and seek bar never get listeners.
		if (!flashTask.hasFlash) {
			try {
				camera = Camera.open();
				// Nexus and Pixel models get a throwaway preview texture before release; an
				// IOException from attaching it is ignored.
				if (Build.MODEL.contains("Nexus")
						|| Build.MODEL.contains("Pixel")) {
					try {
						camera.setPreviewTexture(new SurfaceTexture(0));
					} catch (IOException ex) {
					}
				}
				if (camera == null)
					return;
				camera.release();
			} catch (RuntimeException ex) {
				return;
			}
		}
		onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Each check starts a new thread on the same controller; unchecking only sets
				// stopped and leaves the thread to end on its own.
				if (isChecked) {
					flashThread = new Thread(flashTask);
					flashThread.start();
					Log.e("akki", "speed = " + flashTask.speed);
					Log.e("akki", "speed off = " + flashTask.speedOff);

				} else {
					flashTask.stopped = true;
				}
			}
		});

		// Seek bar progress maps inversely to speed: progress 0 gives 101 and 60 gives 41. speedOff
		// always equals speed here.
		int progress = AppPrefs.prefs.getInt("progress", 0);
		skBar.setProgress(progress);

		flashTask.speed = 101 - progress;
		flashTask.speedOff = 101 - progress;
		skBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Reads the bar's current value: moving it to 30 sets both speed values to 71. The
				// value is saved so the receiver uses the same speed on the next call.
				flashTask.speed = 101 - seekBar.getProgress();
				flashTask.speedOff = 101 - seekBar.getProgress();
				SharedPreferences.Editor editor = AppPrefs.prefs.edit();
				editor.putInt("progress", seekBar.getProgress());
				editor.commit();

			}
		});

	}

}
