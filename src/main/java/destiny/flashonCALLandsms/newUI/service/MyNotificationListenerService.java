/*
 * Watches posted notifications and briefly lights the camera torch when the posting package is in
 * the saved selected-apps list. For each post, onNotificationPosted reads settings through a new
 * AppHelper, checks the package, turns the torch on and schedules it off two seconds later.
 * Removing any notification also turns the torch off. Both torch helpers use the first camera id
 * and act only on API 23 (M) and up, where setTorchMode exists.
 */
package destiny.flashoncallandsms.newUI.service;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import model.AppInfo;

import destiny.flashoncallandsms.AppHelper;

public class MyNotificationListenerService extends NotificationListenerService {
    /**
     * Rebuilt for every posted notification, so selection changes saved elsewhere take effect on
     * the next notification.
     */
    AppHelper settings;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.d("MyNotificationListener", "Notification Posted: " + sbn.getPackageName());
        settings = new AppHelper(getApplicationContext());
        // With no selected apps, the method returns before any camera access.
        if (settings.getSelectedApps().isEmpty())
            return;
        // Flash briefly when the notification comes from one of the selected apps
        for (int i = 0; i < settings.getSelectedApps().size(); i++) {
            AppInfo app = settings.getSelectedApps().get(i);
            if (app.getPackageName().equals(sbn.getPackageName())) {
                turnOnFlashlight();
                // The delay is 2 * 1000 = 2000 ms. The Handler is bound to the Looper of the
                // thread running this callback.
                new Handler().postDelayed(() -> turnOffFlashlight(), 2 * 1000);
                // Returning after the first match means a notification triggers at most one flash,
                // even if the list holds the same package twice.
                return;
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.d("MyNotificationListener", "Notification Removed: " + sbn.getPackageName());

        // Call function to turn off flashlight here
        turnOffFlashlight();
    }

    private void turnOnFlashlight() {
        Log.d("MyNotificationListener", "turnOnFlashlight: on method");
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Index 0 of the camera id list is used as the torch device.
            String cameraId = cameraManager.getCameraIdList()[0];
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    Log.d("MyNotificationListener", "turnOnFlashlight: iffffff");
                cameraManager.setTorchMode(cameraId, true);
            }
        } catch (CameraAccessException e) {
            Log.d("MyNotificationListener", "turnOnFlashlight: elseeee");

            e.printStackTrace();
        }
    }

    private void turnOffFlashlight() {
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = cameraManager.getCameraIdList()[0];
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraId, false);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
