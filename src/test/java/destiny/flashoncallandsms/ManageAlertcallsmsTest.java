/*
 * Tests that the three buttons on ManageAlertcallsms each open their own screen: call, SMS and app
 * settings.
 */
package destiny.flashoncallandsms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageAlertcallsmsTest {
    @Test
    public void buttonsOpenCallSmsAndAppSettings() {
        ManageAlertcallsms activity = Robolectric.setupActivity(ManageAlertcallsms.class);
        int[] ids = {R.id.btncall, R.id.btnsms, R.id.btnnotification};
        Class<?>[] targets = {CallOnFlashAlert.class, SmsFlashAlert.class, ManageAppActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the intent
        // from its own click.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(targets[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
