/*
 * Runs the notification listener service under Robolectric against a shadow camera. It checks that
 * a posted notification lights the torch only when its package is one saved through AppHelper. It
 * also checks that the light goes off by itself between 1.9 and 2.1 seconds of main-looper time
 * later.
 */
package destiny.flashoncallandsms.newUI.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.Collections;

import destiny.flashoncallandsms.AppHelper;
import model.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationListenerServiceTest {

    /**
     * Only the package varies: it fills both the package and op-package slots, with id 1, no tag,
     * post time 0 and the current user handle.
     */
    private static StatusBarNotification from(String pkg) {
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0);
    }

    @Test
    public void notificationOfSavedAppLightsTorchForTwoSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Starts the torch off, so the first false read shows that the notification from the
        // unsaved package left it alone.
        cameras.setTorchMode("0", false);
        new AppHelper(app).setSelectedApps(Collections.singletonList(new AppInfo("com.chat", "Chat")));
        MyNotificationListenerService service = Robolectric.buildService(MyNotificationListenerService.class).create().get();
        service.onNotificationPosted(from("com.other"));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        service.onNotificationPosted(from("com.chat"));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // 1900 ms is still inside the two-second window, and 200 ms more, 2100 ms in all, passes
        // it, which pins the off time between those bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
