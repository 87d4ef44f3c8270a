/*
 * Clicks each of the two buttons on SelectCallSms and checks which screen it opens:
 * ManageAlertcallsms for button1 and FlashOnOffActivity for btnflashonoff. The screen starts only
 * after an ad step, so Torch.await polls the shadow activity while running the main looper.
 */
package destiny.flashoncallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectCallSmsTest {
    @Test
    public void buttonsOpenTheirScreensAfterTheAdFlow() throws Exception {
        SelectCallSms activity = Robolectric.setupActivity(SelectCallSms.class);
        ShadowActivity shadow = shadowOf(activity);
        // A one-element array lets the lambda hand the intent it found back to the loop.
        Intent[] next = new Intent[1];
        int[] ids = {R.id.button1, R.id.btnflashonoff};
        Class<?>[] targets = {ManageAlertcallsms.class, FlashOnOffActivity.class};
        for (int i = 0; i < 2; i++) {
            activity.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so it is stored at the
            // moment it is seen.
            assertTrue(Torch.await(() -> (next[0] = shadow.getNextStartedActivity()) != null));
            assertEquals(targets[i].getName(), next[0].getComponent().getClassName());
        }
    }
}
