/*
 * Tests the older CallOnFlashAlert screen: its check button and speed bar save to the
 * QuestionAnswer preferences and set the FlashController speed, its on/off button starts the torch
 * blinking, and back stops the blinking and finishes the screen. Torch.await waits for conditions
 * that become true later instead of checking them at once.
 */
package destiny.flashoncallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import model.FlashController;

@RunWith(RobolectricTestRunner.class)
public class CallOnFlashAlertTest {
    @Test
    public void switchesSpeedBarAndBackStopTheBlink() throws Exception {
        CallOnFlashAlert activity = Robolectric.setupActivity(CallOnFlashAlert.class);
        SharedPreferences prefs = activity.getSharedPreferences("QuestionAnswer", 0);
        // Clicking the check button stores "1" under callcheck; the bar's progress of 30 is saved
        // as is and gives the shared controller a speed of 71.
        activity.findViewById(R.id.tbtn_clcheck).performClick();
        assertEquals("1", prefs.getString("callcheck", ""));
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(30);
        assertEquals(30, prefs.getInt("progress", 0));
        assertEquals(71, FlashController.getInstance().speed);

        activity.findViewById(R.id.tbtn_clonoff).performClick();
        // Torch.on is polled through Torch.await, because the torch turns on some time after the
        // click.
        assertTrue(Torch.await(Torch::on));
        activity.onBackPressed();
        // Back must stop the blinking; finishing is also awaited, because it may happen after
        // onBackPressed returns.
        assertTrue(Torch.stopped());
        assertTrue(Torch.await(activity::isFinishing));
    }
}
