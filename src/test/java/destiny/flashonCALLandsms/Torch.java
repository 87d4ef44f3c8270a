package destiny.flashonCALLandsms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalTime;

/** Test help: the torch as Robolectric's ShadowCamera keeps it, and night windows around now. */
public final class Torch {
    public static String mode() {
        Camera c = Camera.open();
        String mode = c.getParameters().getFlashMode();
        c.release();
        return mode;
    }

    public static void off() {
        Camera c = Camera.open();
        c.getParameters().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        c.release();
    }

    /** Runs the main looper for up to ms and tells whether the torch went on meanwhile. */
    public static boolean litWithin(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode())) return true;
        }
        return false;
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Saves night mode on/off with a window from now + fromHours to now + toHours. */
    public static void window(String prefs, boolean on, int fromHours, int toHours) {
        LocalTime now = LocalTime.now();
        prefs(prefs).edit().putBoolean("modoNoche", on)
                .putString("horaFrom", "" + now.plusHours(fromHours).getHour())
                .putString("minutosFrom", "" + now.getMinute())
                .putString("horaTo", "" + now.plusHours(toHours).getHour())
                .putString("minutosTo", "" + now.getMinute()).commit();
    }
}
