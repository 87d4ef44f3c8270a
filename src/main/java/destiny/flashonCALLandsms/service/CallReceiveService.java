/*
 * Runs a sticky foreground service that keeps a CallReceiver registered for phone-state broadcasts
 * while the service lives. onCreate registers the receiver and onDestroy unregisters the same
 * instance, so the two calls stay paired. Each onStartCommand makes sure the high-importance
 * CALLER_ID channel exists and sends a local phone-state broadcast. It then posts a notification
 * that can show full screen and opens CallOnFlashAlert, and calls startForeground. Binding returns
 * a LocalBinder that exposes no methods.
 */
package destiny.flashoncallandsms.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import destiny.flashoncallandsms.Activity.CallOnFlashAlert;
import destiny.flashoncallandsms.broadcast.CallReceiver;
import destiny.flashoncallandsms.R;

public class CallReceiveService extends Service {
    private final IBinder binder = new LocalBinder();

    /**
     * One instance per service, so the object unregistered in onDestroy is the one registered in
     * onCreate.
     */
    CallReceiver callReceiver = new CallReceiver();

    public CallReceiveService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Return the communication channel to the service.
        return binder;

    }

    public class LocalBinder extends Binder {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerCallReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(callReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createNotificationChannel();

        startCallAlert();

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent; the intent is not read here.
        return Service.START_STICKY;
    }

    /**
     * This runs on every start command. Creating a channel whose id already exists does not make a
     * second channel.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "chanelcharger";
            String description = "Chanelcharger Description";
            // This id must match the "CALLER_ID" given to the NotificationCompat.Builder in
            // startCallAlert, or the notification has no channel on API 26+.
            String channelId = "CALLER_ID";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void sendPhoneStateBroadcast() {
        Intent callStateIntent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Only receivers registered through LocalBroadcastManager in this process receive this
        // broadcast, not those registered with Context.registerReceiver.
        LocalBroadcastManager.getInstance(this).sendBroadcast(callStateIntent);
    }

    void registerCallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Dynamic registration ties the receiver's lifetime to this service instead of to the
        // manifest.
        registerReceiver(callReceiver, filter);
    }

    public void startCallAlert() {
        sendPhoneStateBroadcast();

        Intent notificationIntent = new Intent(this, CallOnFlashAlert.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing CallOnFlashAlert at the top of the stack
        // receives the intent instead of a new copy being stacked.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_IMMUTABLE is required for PendingIntents on API 31+. With request code 0 and
        // FLAG_UPDATE_CURRENT, every start reuses and updates the same PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent activityPendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent, flags
        );

        Bitmap bitmap = BitmapFactory.decodeResource(this.getApplication().getResources(), R.drawable.notification_icon);
        // The same PendingIntent serves as both the full-screen and the tap action.
        // setNotificationSilent keeps the post silent even though DEFAULT_ALL is set, and
        // setAutoCancel dismisses it when tapped.
        Notification notification = new NotificationCompat.Builder(this, "CALLER_ID")
                .setFullScreenIntent(activityPendingIntent, true)
                .setContentTitle("call")
                .setContentText("call alert")
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(activityPendingIntent)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setTicker(null)
                .setShowWhen(false)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setNotificationSilent()
                .setAutoCancel(true)
                .build();

        // Notification ID cannot be 0.
        startForeground(1, notification);
    }
}
