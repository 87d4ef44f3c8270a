/*
 * Checks the Firebase messaging service in one pass. A data-only message must post nothing. A
 * message with a title and body posts notification 0 on "fcm_default_channel", and that
 * notification opens SplashActivity. A "picture" data entry adds a big picture under the same id.
 * The test ends by handing a token to onNewToken and reading it back from the "_" preferences
 * under "fb".
 */
package destiny.flashoncallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import destiny.flashoncallandsms.Activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void messageShowsNotificationOpeningSplashAndTokenIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Built with a data map and null title and body, so this is a data-only message.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("key", "data only"), null, null));
        assertEquals(0, shadowOf(manager).size());
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "Hello", "Plain body"));
        Notification plain = shadowOf(manager).getNotification(0);
        assertEquals("Hello", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("fcm_default_channel", plain.getChannelId());
        assertEquals(SplashActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(plain.extras.get(Notification.EXTRA_PICTURE));
        // A file URL to a drawable in the source tree, so loading the picture needs no network;
        // the relative path expects the working directory to be the module root.
        String picture = new File("src/main/res/drawable/face_5.png").toURI().toURL().toString();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("picture", picture), "Pic", "With picture"));
        // Id 0 again: the picture notification is expected to replace the plain one rather than
        // add a second.
        Notification big = shadowOf(manager).getNotification(0);
        assertEquals("Pic", big.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(big.extras.get(Notification.EXTRA_PICTURE));
        service.onNewToken("token-1");
        assertEquals("token-1", app.getSharedPreferences("_", 0).getString("fb", null));
    }
}
