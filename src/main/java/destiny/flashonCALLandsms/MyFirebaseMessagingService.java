/*
 * Receives Firebase Cloud Messaging pushes, shows them as notifications that open SplashActivity,
 * and stores each new registration token. A message with a notification payload becomes one
 * notification with its title and body, plus the optional "picture" data value. That value is
 * passed to the activity and also downloaded to show as a large image. Every notification uses id
 * 0, so a new one replaces the previous, while notificationCount supplies the badge number.
 */
package destiny.flashoncallandsms;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import destiny.flashoncallandsms.Activity.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Counts the notifications shown by this service instance, and resets whenever the service
     * object is recreated.
     */
    private int notificationCount = 0;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification= remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        Log.e("kkk",""+remoteMessage.getData());

        // A message without a notification payload has nothing to show, so data-only messages
        // are never shown.
        if (notification != null) showNotification(notification, data);
    }

    private void showNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        // The picture URL is passed on as an extra, and is null when the key is missing. The title
        // goes under "notificationname".
        Bundle bundle = new Bundle();
        bundle.putString("picture", data.get("picture"));
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtras(bundle);

        // SINGLE_TOP with CLEAR_TOP brings back an existing SplashActivity, with everything above
        // it cleared, rather than stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notificationname", notification.getTitle());

        // Every notification uses request code 0, and UPDATE_CURRENT gives it this message's
        // extras. FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The lights, sound and vibration set on the builder apply below API 26. From 26 on, the
        // channel's settings govern.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentInfo("Hello")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification))
                .setColor(getResources().getColor(R.color.color_primary))
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setNumber(++notificationCount)
                .setSmallIcon(R.drawable.ic_notification);
        try {
            // The image is fetched on the calling thread before notify. Any IOException, including
            // a malformed URL, is printed, and the notification is then shown without the large
            // picture.
            String pictureUrl = data.get("picture");
            if (pictureUrl != null && !"".equals(pictureUrl)) {
                URL url = new URL(pictureUrl);
                InputStream in = url.openConnection().getInputStream();
                Bitmap bigPicture = BitmapFactory.decodeStream(in);
                in.close();
                builder.setStyle(
                        new NotificationCompat.BigPictureStyle()
                                .bigPicture(bigPicture)/*Notification with Image*/
                                .setSummaryText(notification.getBody()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one with the same id on each message is
        // allowed, and the builder above already refers to that id.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.notification_channel_id), "FCM", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Firebase Cloud Messaging");
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            manager.createNotificationChannel(channel);
        }

        manager.notify(0, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        // The token is saved under key "fb" in the "_" preference file, and apply writes it
        // asynchronously.
        super.onNewToken(token);
        Log.e("newToken", token);
        getSharedPreferences("_", MODE_PRIVATE).edit().putString("fb", token).apply();
    }
}
