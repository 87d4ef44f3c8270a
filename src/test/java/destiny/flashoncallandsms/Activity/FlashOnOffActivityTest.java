/*
 * Tests the FlashOnOffActivity screen: its toggle switches camera "0"'s torch and updates the
 * status text, icon and background, and both the back button and leaving the screen turn the torch
 * off. Each test first adds a camera with default characteristics to the shadowed CameraManager,
 * and the torch is read back through that shadow. The second test runs pause, stop and destroy
 * while the torch is on, to check that the torch goes off during those lifecycle steps.
 */
package destiny.flashoncallandsms.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import destiny.flashoncallandsms.R;

@RunWith(RobolectricTestRunner.class)
public class FlashOnOffActivityTest {

    @Test
    public void toggleSwitchesTorchAndBackSwitchesItOff() {
        // A camera with id "0" must be added before the activity is built, because the torch mode
        // is later read for that id.
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(cameras).addCamera("0", characteristics);
        ActivityController<FlashOnOffActivity> controller = Robolectric.buildActivity(FlashOnOffActivity.class).setup();
        FlashOnOffActivity activity = controller.get();
        TextView status = activity.findViewById(R.id.txt_flash_status);
        // The first click turns the torch on; the text, the icon resource and the background color
        // must all show the on state.
        activity.findViewById(R.id.toggle_flash).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals("Flash is ON", status.getText().toString());
        assertEquals(R.drawable.ic_flash_on, shadowOf(((ImageView) activity.findViewById(R.id.img_flash)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.flash_on_background),
                ((ColorDrawable) activity.findViewById(R.id.layout_flash_background).getBackground()).getColor());
        // The second click turns it off again and the status text reads "Flash is OFF".
        activity.findViewById(R.id.toggle_flash).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals("Flash is OFF", status.getText().toString());
        // The torch is turned on a third time, so the back button has something to turn off; the
        // button is reached through the activity's binding field.
        activity.findViewById(R.id.toggle_flash).performClick();
        activity.binding.btnBack.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithTorchOnSwitchesItOff() {
        // Same camera setup as above; the torch is switched on once before the screen is taken
        // through its lifecycle.
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ActivityController<FlashOnOffActivity> controller = Robolectric.buildActivity(FlashOnOffActivity.class).setup();
        controller.get().findViewById(R.id.toggle_flash).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // The torch is never turned off by hand here, so only the pause, stop and destroy steps
        // can have turned it off.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
