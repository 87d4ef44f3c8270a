/*
 * Checks the menu screen's navigation. Each tile click queues one started activity, and
 * getNextStartedActivity reads these back in order. The calls tile opens the calls settings. The
 * SMS and notification tiles open the same settings screen, told apart by the esSms extra. Back
 * goes to the start page, named by its class string.
 */
package destiny.flashonCALLandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ColorFlashAlerts_ActivityTest {
    @Test
    public void opensCallSmsOrNotificationSettings() {
        ColorFlashAlerts_Activity a = Robolectric.buildActivity(ColorFlashAlerts_Activity.class).setup().get();
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.img_calls).performClick();
        assertEquals(GestionLlamadas_Activity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.img_sms).performClick();
        Intent sms = s.getNextStartedActivity();
        assertEquals(GestionMensajesNotificaciones_Activity.class.getName(), sms.getComponent().getClassName());
        assertTrue(sms.getBooleanExtra("esSms", false));
        a.findViewById(R.id.img_notis).performClick();
        // The default here is true, so this passes only when the notifications tile sends esSms
        // explicitly as false.
        assertFalse(s.getNextStartedActivity().getBooleanExtra("esSms", true));
        a.onBackPressed();
        assertEquals("destiny.flashoncallandsms.Splash.StartPage", s.getNextStartedActivity().getComponent().getClassName());
    }
}
