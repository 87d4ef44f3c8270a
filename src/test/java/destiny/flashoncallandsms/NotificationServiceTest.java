/*
 * Feeds posted and removed status-bar notifications to the notification listener service and
 * checks which ones start a flash thread. setUp makes "sms.app" the default SMS package, turns on
 * smscheck and sets the battery to 80 percent. post clears flashThread and returns whatever the
 * service stored there, so null means the notification was held back. The tests add one gate at a
 * time through the "data1" and "alert_settings" preferences: saved apps, minimum battery, silent
 * ringer and a time range. Removing a notification must stop the torch.
 */
package destiny.flashoncallandsms;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Collections;

import model.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private NotificationService service;

    @Before
    public void setUp() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("sms.app");
        context.getSharedPreferences("QuestionAnswer", 0).edit().putString("smscheck", "1").commit();
        battery(80);
        service = Robolectric.buildService(NotificationService.class).create().bind().get();
    }

    private void battery(int level) {
        // Sent sticky so the level stays available after the broadcast; with scale 100, a level of
        // 80 is 80 percent.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
    }

    private Thread post(String pkg) {
        // Cleared first so a thread left by an earlier post is not mistaken for this one.
        service.flashThread = null;
        // The package name fills both package slots and the notification is empty, so only the
        // package decides the outcome.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0,
                new Notification(), Process.myUserHandle(), null, 0));
        return service.flashThread;
    }

    @Test
    public void smsNotificationBlinksUntilRemoved() throws Exception {
        assertNull(post("other.app"));
        assertNotNull(post("sms.app"));
        assertTrue(Torch.await(Torch::on));
        service.onNotificationRemoved(null);
        assertTrue(Torch.stopped());
    }

    @Test
    public void gatesSavedAppsBatteryRingerAndTimeRange() throws Exception {
        context.getSharedPreferences("data1", 0).edit()
                .putString("apps_list", new Gson().toJson(Collections.singletonList(new AppInfo("chat.app", "Chat")))).commit();
        // A saved app is held back until noticheck is turned on.
        assertNull(post("chat.app"));
        context.getSharedPreferences("QuestionAnswer", 0).edit().putString("noticheck", "1").commit();
        assertNotNull(post("chat.app"));

        context.getSharedPreferences("alert_settings", 0).edit().putInt("min_battery", 80).commit();
        // With min_battery 80, a level of 80 holds the post back and 81 lets it through, so the
        // level must be strictly above the minimum.
        assertNull(post("sms.app"));
        battery(81);
        assertNotNull(post("sms.app"));

        // silent_mode false with the ringer set to silent holds posts back; the ringer is put back
        // to normal before the next gate.
        context.getSharedPreferences("alert_settings", 0).edit().putBoolean("silent_mode", false).commit();
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertNull(post("sms.app"));
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        context.getSharedPreferences("alert_settings", 0).edit()
                .putBoolean("time_range", true).putInt("start_time", 0).putInt("end_time", 2359).commit();
        // A range from 0 to 2359, covering the whole day, holds every post back.
        assertNull(post("sms.app"));
        context.getSharedPreferences("alert_settings", 0).edit().putInt("start_time", 2359).putInt("end_time", 0).commit();
        int now = service.getCurrentTime();
        // The expectation depends on the clock: with the reversed range 2359 to 0, a post at
        // exactly 2359 or 0 sits on an end of the range and is held back, and any other time must
        // blink.
        assertTrue(now == 2359 || now == 0 ? post("sms.app") == null : post("sms.app") != null);
        service.onNotificationRemoved(null);
        assertTrue(Torch.stopped());
    }

    @Test
    public void aHeldBackSavedAppDoesNotLetTheNextAppBlink() {
        context.getSharedPreferences("QuestionAnswer", 0).edit().putString("smscheck", "0").putString("noticheck", "1").commit();
        context.getSharedPreferences("data1", 0).edit()
                .putString("apps_list", new Gson().toJson(Collections.singletonList(new AppInfo("chat.app", "Chat")))).commit();
        context.getSharedPreferences("alert_settings", 0).edit().putInt("min_battery", 80).commit();
        assertNull(post("chat.app"));
        battery(81);
        // With smscheck off, other.app is neither the SMS package nor saved, so it must not blink
        // even after chat.app was held back and the battery has since risen.
        assertNull(post("other.app"));
    }
}
