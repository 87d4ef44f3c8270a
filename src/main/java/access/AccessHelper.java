/*
 * Reports whether the system lists this app's package among the enabled notification listeners,
 * and opens the settings screen where the user can switch that access on.
 */
package access;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification-listener access of this app: whether it is granted, and the settings screen that
 * grants it.
 */
public class AccessHelper {

    public static boolean isGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static void requestAccess(Context context) {
        // Nothing comes back from this screen, so callers have to call isGranted again once the
        // user returns.
        context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }
}
