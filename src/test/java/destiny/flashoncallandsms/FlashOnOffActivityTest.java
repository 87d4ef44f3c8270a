/*
 * Tests the older FlashOnOffActivity: its toggle button switches the torch of camera "0" on and
 * off, and back turns it off.
 */
package destiny.flashoncallandsms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class FlashOnOffActivityTest {
    @Test
    public void toggleSwitchesTheTorchAndBackTurnsItOff() {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" must exist before the activity is set up so its torch mode can be read.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        FlashOnOffActivity activity = Robolectric.setupActivity(FlashOnOffActivity.class);
        View toggle = activity.findViewById(R.id.togglebutton);
        toggle.performClick();
        assertTrue(shadowOf(manager).getTorchMode("0"));
        toggle.performClick();
        assertFalse(shadowOf(manager).getTorchMode("0"));
        // A third click turns the torch on again, so the back press has something to turn off.
        toggle.performClick();
        activity.onBackPressed();
        assertFalse(shadowOf(manager).getTorchMode("0"));
    }
}
