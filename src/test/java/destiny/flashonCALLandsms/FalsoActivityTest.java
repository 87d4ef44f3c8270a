/*
 * Checks that FalsoActivity, once set up, requests Servicio and is already finishing, so it acts
 * only as a launcher for the service.
 */
package destiny.flashonCALLandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import destiny.flashonCALLandsms.servicio.Servicio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FalsoActivityTest {
    @Test
    public void startsServicioAndFinishes() {
        Activity a = Robolectric.buildActivity(FalsoActivity.class).setup().get();
        assertEquals(Servicio.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
