/*
 * Checks the accessibility information screen in SMS mode. It shows the first info text, and its
 * button opens the system accessibility settings. On return it stays open while the service is
 * off, then finishes and moves on to the SMS app list once the service is on.
 */
package destiny.flashonCALLandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Informacion_ActivityTest {
    @Test
    public void opensAccessibilitySettingsAndGoesOnOnceEnabled() {
        Informacion_Activity a = Robolectric.buildActivity(Informacion_Activity.class,
                new Intent().putExtra("esSms", true)).setup().get();
        assertEquals(a.getString(R.string.info_1), ((TextView) a.findViewById(R.id.txt_mensaje1)).getText().toString());
        a.findViewById(R.id.img_btn_done).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        // The settings screen returns CANCELED both times, so the screen's choice depends only on
        // the accessibility setting, not on the result code.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());

        // Turns the service on between the two returns, as the user would in settings.
        GestionMensajesNotificaciones_ActivityTest.enableAccessibility();
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
        assertEquals(GestionAplicacionesSms_Activity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
