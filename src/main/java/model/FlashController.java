/*
 * Each run owns the camera from start to end. It opens the camera, starts preview and switches
 * between torch and off modes through setTorch. In finally it turns the torch off, stops preview
 * and releases the camera before clearing hasFlash. Callers start a run on a worker thread and end
 * it by setting stopped. The on and off times are volatile and read each cycle, so setSmsOn and
 * setSmsOff change a run that is already blinking from its next cycle.
 */
package model;

import android.content.Context;
import android.hardware.Camera;

/**
 * The torch blinker that the call, SMS and notification flashes share: one Runnable singleton;
 * create makes a separate one for a caller that keeps its own.
 * Each run switches the torch on for speed ms and off for speedOff ms until stopped is set or the
 * repeat count is reached, on the thread that runs it, and leaves the torch off. A run that starts
 * while another blinks returns at once.
 */
public class FlashController implements Runnable {

    /**
     * Created lazily under the class lock by getInstance; its times stays 0, so the shared
     * instance blinks until stopped.
     */
    private static FlashController instance;

    public volatile int speed = 150;
    public volatile int speedOff = 150;
    public volatile boolean stopped;
    /** True while a run holds the camera. */
    public volatile boolean hasFlash;
    /** Blinks per run; 0 blinks until stopped. */
    private int times;

    public static synchronized FlashController getInstance() {
        if (instance == null) {
            instance = new FlashController();
        }
        return instance;
    }

    /** A new instance of these durations, apart from the shared one, started at once when start. */
    public static FlashController create(Context context, int onTime, int offTime,
                                         int times, boolean start) {
        FlashController flash = new FlashController();
        flash.speed = onTime;
        flash.speedOff = offTime;
        // times is set only here, so a positive value limits every run of this instance to that
        // many blinks.
        flash.times = times;
        if (start) {
            new Thread(flash).start();
        }
        return flash;
    }

    public void setSmsOn(int onTime) {
        speed = onTime;
    }

    public void setSmsOff(int offTime) {
        speedOff = offTime;
    }

    @Override
    public void run() {
        // The check and the claim of hasFlash happen under one lock, so two threads running the
        // same instance cannot both open the camera.
        synchronized (this) {
            if (hasFlash) {
                return;
            }
            hasFlash = true;
            // stopped is cleared as the run begins, so a stop set before this point does not end
            // the run; only a stop set while it blinks does.
            stopped = false;
        }
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.startPreview();
            // With times 3 this is three on/off cycles, about 3 × (speed + speedOff) ms. With
            // times 0 only stopped is tested, once per cycle, so a stop takes effect after the
            // current off period.
            for (int i = 0; !stopped && (times <= 0 || i < times); i++) {
                setTorch(camera, Camera.Parameters.FLASH_MODE_TORCH);
                Thread.sleep(speed);
                setTorch(camera, Camera.Parameters.FLASH_MODE_OFF);
                Thread.sleep(speedOff);
            }
        } catch (InterruptedException | RuntimeException ignored) {
            // no camera, or the camera was taken: the run ends
        } finally {
            // Runs on normal end, on interrupt or on camera failure; if open itself threw, camera
            // is null and only hasFlash is reset.
            if (camera != null) {
                try {
                    setTorch(camera, Camera.Parameters.FLASH_MODE_OFF);
                    camera.stopPreview();
                } catch (RuntimeException ignored) {
                }
                camera.release();
            }
            // Cleared only after the release, so a new run on this instance cannot open the camera
            // while this one still holds it.
            hasFlash = false;
        }
    }

    private static void setTorch(Camera camera, String mode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }
}
