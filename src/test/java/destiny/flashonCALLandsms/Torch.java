/*
 * Torch reads the shadow camera's flash mode by opening and releasing the camera on each call.
 * runUntil turns real waiting into main-looper progress. litWithin uses it to wait for the torch.
 * window writes a night window relative to now. busyTryThenLeave runs one scenario with BusyCamera
 * counting opens.
 */
package destiny.flashonCALLandsms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalTime;
import java.util.function.BooleanSupplier;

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
        // Sets the mode on the parameters the shadow returns and writes nothing back.
        c.getParameters().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        c.release();
    }

    /** Runs the main looper for up to ms and tells whether the torch went on meanwhile. */
    public static boolean litWithin(long ms) throws InterruptedException {
        // Stops polling as soon as the torch is on; the final read gives the answer, so a torch
        // lit at 300 ms returns true after about 300 ms.
        runUntil(ms, () -> Camera.Parameters.FLASH_MODE_TORCH.equals(mode()));
        return Camera.Parameters.FLASH_MODE_TORCH.equals(mode());
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Saves night mode on/off with a window from now + fromHours to now + toHours. */
    public static void window(String prefs, boolean on, int fromHours, int toHours) {
        LocalTime now = LocalTime.now();
        // Both ends use the current minute, and hours wrap through LocalTime, so at 23:40 with
        // fromHours 1 the start is 0:40.
        prefs(prefs).edit().putBoolean("modoNoche", on)
                .putString("horaFrom", "" + now.plusHours(fromHours).getHour())
                .putString("minutosFrom", "" + now.getMinute())
                .putString("horaTo", "" + now.plusHours(toHours).getHour())
                .putString("minutosTo", "" + now.getMinute()).commit();
    }

    /** Runs the main looper for up to ms, or until done holds. */
    public static void runUntil(long ms, BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time. Each pass moves the main looper 10 ms of shadow time
        // and sleeps 10 real ms, so worker threads such as a flash run also get time.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !done.getAsBoolean(); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * A screen's flash test (needs BusyCamera): with the camera held elsewhere, a tap tries it twice
     * and stops; with it free, a tap starts the test, and leaving the screen ends it.
     */
    public static void busyTryThenLeave(ActivityController<? extends Activity> c) throws InterruptedException {
        Activity a = c.get();
        ((SeekBar) a.findViewById(R.id.barra_movil)).setProgress(1600);
        BusyCamera.opens = 0;
        // Large enough that every open in the scenario fails.
        BusyCamera.busy = 100;
        a.findViewById(R.id.img_try).performClick();
        // Always waits the full 500 ms, so every retry has time to happen.
        runUntil(500, () -> false);
        // Two opens mean one failed try and exactly one retry, with no further retries.
        assertEquals(2, BusyCamera.opens);
        BusyCamera.busy = 0;
        a.findViewById(R.id.img_try).performClick();
        // Counted right after the tap with no looper run, so this open happens during the tap.
        assertEquals(3, BusyCamera.opens);
        a.onBackPressed();
        c.pause().stop().destroy();
        // Reads the screen's hilo task through reflection. After destroy it must reach FINISHED
        // within 3 s, so leaving the screen ends the running test.
        AsyncTask<?, ?, ?> test = ReflectionHelpers.getField(a, "hilo");
        runUntil(3000, () -> test.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(AsyncTask.Status.FINISHED, test.getStatus());
    }
}
