/*
 * Listens to posted status-bar notifications and starts the shared FlashController on its own
 * thread when a notification should trigger a flash alert. A notification qualifies if it comes
 * from the default SMS app while "smscheck" is "1", or from a package in the AlertSettings app
 * list while "noticheck" is "1". Both flags are read fresh from the "QuestionAnswer" preferences
 * on every post. The alert also needs AlertSettings enabled, the battery above its minimum, the
 * current ringer mode allowed and, if the time range is on, a time outside quiet hours. Removing
 * any notification sets the controller's stopped flag, and serviceRunning is read by SmsFlashAlert
 * to tell whether notification access is active.
 */
package destiny.flashoncallandsms;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import model.AppInfo;
import model.FlashController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {

    /**
     * Set true by both onCreate and onBind and false by onDestroy. SmsFlashAlert.onResume reads it
     * to decide whether its SMS switch may stay on.
     */
    public static boolean serviceRunning = false;
    FlashController flashController;
    private Context appContext;
    private AlertSettings settings;
    private AudioManager audioManager;
    private int batteryLevel;

    public ArrayList<AppInfo> monitoredApps;

    private boolean ringerModeAllowed;

    private Handler mHandler = new Handler();

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
        }
    };


    private String packageNameOf(StatusBarNotification notification) {
        return notification.getPackageName();
    }
    /**
     * Per-notification result of the SMS and app-list checks. It is reset at the start of each
     * post and again just before a flash is started.
     */
    private boolean notificationMatched = false;

    public NotificationService() {


    }

    private NotificationService self = this;

    private Camera camera;


    private boolean notificationsEnabled = false;
    /**
     * On KitKat and later the platform reports the default SMS app directly. Below that, the first
     * activity that views the mms-sms MIME type is taken as the SMS app. If none exists, null is
     * returned, and no package name equals null, so the SMS check never matches.
     */
    @Nullable
    public static String getDefaultSmsPackage(@NonNull Context context) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Telephony.Sms.getDefaultSmsPackage(context);

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setType("vnd.android-dir/mms-sms");
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);

            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                return resolveInfos.get(0).activityInfo.packageName;
            }

            return null;
        }
    }


    /**
     * Times are HHMM integers from getCurrentTime, and both ends are inclusive. For 0900 to 1700,
     * 1230 is inside. For 2200 to 0700 the range wraps, so 2330 and 0615 are inside but 1200 is
     * not. Equal ends cover only that single minute.
     */
    private boolean isInQuietHours() {
        int from = settings.getStartTime();
        int to = settings.getEndTime();
        int time = getCurrentTime();

        if (from < to) {
            return time <= to && time >= from;
        } else if (from > to) {
            // the range wraps around midnight
            return time >= from || time <= to;
        } else {
            return time == from;
        }
    }


    /**
     * Encodes local time as hours times 100 plus minutes, so 14:05 becomes 1405 and 00:30 becomes
     * 30. This is the format compared against the settings start and end times.
     */
    public int getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        return hours * 100 + minutes;
    }

    public int getBatteryPercent(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns its last value
        // without leaving a receiver registered.
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int rawlevel = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);
        int level = -1;
        if (rawlevel != -1 && scale != -1) {
            // Float division keeps the fraction until the cast, so a level of 200 on a scale of
            // 255 gives 78, where integer division would give 0. If either extra is missing, 50 is
            // returned instead.
            level = (int) ((float) rawlevel / scale * 100.0F);
        }else
        {
            level = 50 ;
        }
        return level;
    }



    @Override
    public IBinder onBind(Intent intent) {
        // settings and monitoredApps are first loaded here. onNotificationPosted calls
        // settings.getApps() before it reloads settings, so it depends on this having run.
        NotificationService.serviceRunning = true;
        settings = AlertSettings.getInstance(this);
        monitoredApps = settings.getApps();
        return super.onBind(intent);
    }




    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        serviceRunning = true;


        flashController = FlashController.getInstance();
        // With no flash reported, the camera is opened, given a dummy preview texture and released
        // at once, so the service does not hold it. Camera.open throws a RuntimeException when the
        // camera is unavailable, and that exception is swallowed here.
        if (!flashController.hasFlash) {
            try {
                camera = Camera.open();

                try {
                    camera.setPreviewTexture(new SurfaceTexture(0));
                } catch (IOException ex) {


                }
                if (camera == null) {
                    return;
                } else {
                    camera.release();
                }
            } catch (RuntimeException ex) {


            }
        }
    }

    @Override
    public void onDestroy() {
        serviceRunning = false;
        super.onDestroy();
    }

    Thread flashThread;

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        Log.e("akki", "StatusBarNotification " + packageNameOf(notification));
        notificationMatched = false;

        AppPrefs.prefs = getSharedPreferences("QuestionAnswer", MODE_PRIVATE);
        String smscheck = AppPrefs.prefs.getString("smscheck", "");

        String  noticheck =AppPrefs.prefs.getString("noticheck", "");
         if(noticheck.equals("1"))
        {
            notificationsEnabled = true;
        }else
        {
            notificationsEnabled = false;
        }


        Log.e("akki", "notiof" + notificationsEnabled);
        // The SMS check runs first and overwrites the flag either way. The app-list loop below can
        // only set the flag to true, so it never clears an SMS match. A listed app matches only
        // while "noticheck" is "1".
        if (smscheck.equals("1")) {
            if (packageNameOf(notification).equals(getDefaultSmsPackage(appContext))) {
                Log.e("akki", "smscheck  true" + smscheck);
                notificationMatched = true;}
              else{
                notificationMatched = false;
            }
        }



        monitoredApps = settings.getApps();
        for (AppInfo app : monitoredApps) {
            if (app.getPackageName().equals(packageNameOf(notification))) {
                if(notificationsEnabled )
                {notificationMatched = true;
                    Log.e("akki", "notification  true" +smscheck);
                }else {
                    Log.e("akki", "notification   false" +smscheck);
                }
                break;
            }
        }


        settings = AlertSettings.getInstance(appContext);
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        batteryLevel = getBatteryPercent(appContext);
        // Any ringer mode other than silent, vibrate or normal blocks the alert.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                ringerModeAllowed = settings.isSilentModeEnabled();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                ringerModeAllowed = settings.isVibrateModeEnabled();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                ringerModeAllowed = settings.isNormalModeEnabled();
                break;
            default:
                ringerModeAllowed = false;
                break;
        }

        // The battery comparison is strict: with a minimum of 20, a level of exactly 20 blocks the
        // alert.
        if (this.settings.isEnabled() && this.batteryLevel > this.settings.getMinBattery() && this.ringerModeAllowed && notificationMatched) {
            if (!this.settings.isTimeRangeEnabled()
                    || (this.settings.isTimeRangeEnabled() && !isInQuietHours())
                    ) {
                notificationMatched = false;
                Log.e("akki", "notification service");

                flashController  = FlashController.getInstance();
                // Both speeds are fixed at 101 for notification alerts, which overrides the value
                // SmsFlashAlert sets from its seek bar on the same singleton. Each qualifying post
                // starts a new thread, and every such thread runs that one FlashController.
                flashController.speed = 101;
                flashController.speedOff = 101;
                try {
                    Log.e("akki", "bw222 "+flashController.speed);
                    flashThread = new Thread(flashController);
                    flashThread.start();


                } catch (Exception ex) {
                    Log.e("akki", "bw "+ex.getMessage());
                }
            }
        }

    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        try {
            // flashController comes from onCreate. Any exception while setting the stop flag is
            // ignored.
            flashController.stopped = true;
        } catch (Exception e) {

        }
    }
}
