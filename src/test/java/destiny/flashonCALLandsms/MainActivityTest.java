/*
 * Checks the first screen: Back asks for confirmation, the negative button keeps the screen open,
 * and the settings button finishes it and opens the start page.
 */
package destiny.flashonCALLandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void buttonOpensMainMenuAndBackAsksToExit() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit ?", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.img_setting).performClick();
        assertTrue(a.isFinishing());
        assertEquals("destiny.flashoncallandsms.Splash.StartPage",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
