// Stand-in for the ad framework's per-context ad manager.
package manager;

import android.content.Context;

public class AdManager {
    private static AdManager instance;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) instance = new AdManager();
        return instance;
    }
}
