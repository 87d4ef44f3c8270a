package destiny.flashoncallandsms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MyApplication (main version) is not built yet
public class ManageAlertcallsmsTest {
    @Test
    public void buttonsOpenCallSmsAndAppSettings() {
        ManageAlertcallsms activity = Robolectric.setupActivity(ManageAlertcallsms.class);
        int[] ids = {R.id.btncall, R.id.btnsms, R.id.btnnotification};
        Class<?>[] targets = {CallOnFlashAlert.class, SmsFlashAlert.class, ManageAppActivity.class};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(targets[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
