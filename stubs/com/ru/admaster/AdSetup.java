// Stand-in for the admaster ad library's set-up (no ad server: does nothing).
package com.ru.admaster;

import android.app.Activity;

public class AdSetup {
    public static void init(Activity activity) {
    }
}
