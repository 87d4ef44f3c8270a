// Stand-in for the admaster ad library's interstitial (no ad server: the flow ends at once).
package com.ru.admaster;

import android.app.Activity;

public class AdInterstitial {
    public static volatile boolean success;
    public static volatile boolean finished;

    public static void show(Activity activity) {
        success = true;
        finished = true;
    }
}
