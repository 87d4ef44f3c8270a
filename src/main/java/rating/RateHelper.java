/*
 * Increments rate_actions, starting from 0 when the key is absent, and stores the current epoch
 * milliseconds in last_rate_action. Both writes go out in one asynchronous apply.
 */
package rating;

import android.content.Context;

/**
 * Records each action taken in the rate dialog (count and time) in the "rating" preferences.
 */
public class RateHelper {

    public static void onRateAction(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("rating", Context.MODE_PRIVATE);
        prefs.edit()
                .putInt("rate_actions", prefs.getInt("rate_actions", 0) + 1)
                .putLong("last_rate_action", System.currentTimeMillis())
                .apply();
    }
}
