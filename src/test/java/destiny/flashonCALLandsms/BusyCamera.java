/*
 * Takes over Camera.open in tests that list it in @Config shadows. The counters are static and
 * shared across tests, so each test sets them before use; while busy is positive, each call uses
 * up one unit and throws.
 */
package destiny.flashonCALLandsms;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Test help: counts camera opens, and the next busy opens fail as when another app holds the camera. */
@Implements(Camera.class)
public class BusyCamera extends ShadowCamera {
    public static int opens;
    public static int busy;

    @Implementation
    protected static Camera open() {
        opens++;
        if (busy > 0) {
            busy--;
            throw new RuntimeException("Fail to connect to camera service");
        }
        return ShadowCamera.open();
    }
}
