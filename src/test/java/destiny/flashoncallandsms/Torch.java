/*
 * The blink runs on its own thread and screens start after posted work, so tests poll through
 * await instead of asserting at once. Each poll sleeps briefly and idles the main looper, and the
 * wait is bounded.
 */
package destiny.flashoncallandsms;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import model.FlashController;

/** Test helper: the flash mode the blinker sets on the shadow camera, and short polls that run the main looper. */
final class Torch {
    static boolean on() {
        // Reads the mode through Camera.open(), which is expected to reach the same shadow camera
        // the blinker configured; torch mode counts as on.
        return Camera.Parameters.FLASH_MODE_TORCH.equals(Camera.open().getParameters().getFlashMode());
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of a 5 ms sleep bound the wait at about two seconds of sleeping, plus looper
        // time; false means the condition never held.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return true;
            Thread.sleep(5);
            // Idles the main looper each round so posted callbacks, such as dialogs or delayed
            // launches, can run while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    /** Waits for the blink to end and the torch to be off. */
    static boolean stopped() throws InterruptedException {
        // hasFlash must be false as well as the mode not torch, so a blink caught between flashes
        // does not count as stopped.
        return await(() -> !FlashController.getInstance().hasFlash && !on());
    }
}
