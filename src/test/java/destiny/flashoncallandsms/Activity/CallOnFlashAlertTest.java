/*
 * Tests the CallOnFlashAlert screen: its three seek bars save durations to the reciever
 * preferences, and its switch starts or stops CallReceiveService. slide() moves a bar and then
 * calls the bar's listener by hand. The asserted preference values follow from the progress given,
 * and the flash controller's speed follows the on-duration. Service intents queued while the
 * activity was created are drained first, so the later checks see only the switch's own start and
 * stop.
 */
package destiny.flashoncallandsms.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import destiny.flashoncallandsms.R;
import destiny.flashoncallandsms.service.CallReceiveService;

@RunWith(RobolectricTestRunner.class)
public class CallOnFlashAlertTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setProgress by itself does not call the stop-tracking callback, so it is called by hand; the
     * values below are asserted only after this call.
     */
    private static void slide(CallOnFlashAlert activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void barsSaveDurationsAndSwitchStartsOrStopsTheService() {
        CallOnFlashAlert activity = Robolectric.buildActivity(CallOnFlashAlert.class).setup().get();
        SeekBar on = activity.findViewById(R.id.seekbar_sms_on);
        // On-time and off-time progress map to 50 ms per step plus 50: 2 gives 150, 5 gives 300
        // and 0 gives 50. The count is progress plus one, so 4 gives 5.
        assertEquals(2, on.getProgress()); // default 150 ms
        slide(activity, R.id.seekbar_sms_on, 5);
        slide(activity, R.id.seekbar_sms_off, 0);
        slide(activity, R.id.seekbar_times, 4);
        SharedPreferences prefs = app.getSharedPreferences("reciever", 0);
        assertEquals(300, prefs.getInt("sms_on", 0));
        assertEquals(50, prefs.getInt("sms_off", 0));
        assertEquals(5, prefs.getInt("times", 0));
        // The shared controller's speed takes the new on-time of 300 ms.
        assertEquals(300, CallOnFlashAlert.flashController.speed);
        // The empty loop takes every queued start and stop intent, so the next ones read can only
        // come from the switch.
        while (shadowOf(app).getNextStartedService() != null || shadowOf(app).getNextStoppedService() != null) { }
        SwitchCompat enable = activity.findViewById(R.id.switch_enable);
        enable.setChecked(true);
        // Turning the switch on stores "1" under rec and starts the service; turning it off stores
        // "0" and stops it.
        assertEquals("1", app.getSharedPreferences("callreceiver", 0).getString("rec", ""));
        assertEquals(CallReceiveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        enable.setChecked(false);
        assertEquals("0", app.getSharedPreferences("callreceiver", 0).getString("rec", ""));
        assertEquals(CallReceiveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
