/*
 * Covers the SMS alert screen. With NotificationService.serviceRunning false, turning on the SMS
 * switch shows a dialog. Its OK button saves smscheck "1" and opens the notification-listener
 * settings. The seek bar saves its progress as progresssms, and the test switch starts and then
 * stops the blink. A second test checks that a power-saving guide dialog appears only for a listed
 * device maker.
 */
package destiny.flashoncallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmsFlashAlertTest {
    @Test
    public void smsSwitchAsksForListenerAccessTestSwitchBlinksSpeedIsSaved() throws Exception {
        // A static flag shared across tests; false makes the switch ask for listener access.
        NotificationService.serviceRunning = false;
        SmsFlashAlert activity = Robolectric.setupActivity(SmsFlashAlert.class);
        SharedPreferences prefs = activity.getSharedPreferences("QuestionAnswer", 0);
        activity.findViewById(R.id.tbtn_smscheck).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnok).performClick();
        assertEquals("1", prefs.getString("smscheck", ""));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());

        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(20);
        assertEquals(20, prefs.getInt("progresssms", 0));
        activity.findViewById(R.id.tbtn_clonoff).performClick();
        assertTrue(Torch.await(Torch::on));
        activity.findViewById(R.id.tbtn_clonoff).performClick();
        assertTrue(Torch.stopped());
    }

    @Test
    public void powerSavingGuideOnlyOnListedMakers() {
        // An unlisted maker must show no alert dialog; the second launch uses a listed maker and
        // expects one.
        ShadowBuild.setManufacturer("Google");
        Robolectric.setupActivity(SmsFlashAlert.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowBuild.setManufacturer("Xiaomi");
        Robolectric.setupActivity(SmsFlashAlert.class);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
