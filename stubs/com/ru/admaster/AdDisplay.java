// Stand-in for the admaster ad library's banner display (no ad server: places no ad).
package com.ru.admaster;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AdDisplay {
    public static void load(Activity activity) {
    }

    public static void show(Activity activity, FrameLayout frame, LinearLayout adLayout) {
    }
}
