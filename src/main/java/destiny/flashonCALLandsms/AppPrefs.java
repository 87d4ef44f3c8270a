/*
 * Provides a static SharedPreferences slot that callers assign before reading it, plus a check
 * that the active network is connected.
 */
package destiny.flashoncallandsms;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The "QuestionAnswer" preferences the middle version's screens and handlers share (each assigns
 * prefs before use), and the connection check.
 */
public class AppPrefs {

    public static SharedPreferences prefs;

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
