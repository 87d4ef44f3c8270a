// Stand-in for the admaster ad library's launcher (no ad server: starts the screen at once).
package com.ru.admaster;

import android.app.Activity;
import android.content.Intent;

public class AdLauncher {
    public static void start(Activity activity, Class<?> next) {
        activity.startActivity(new Intent(activity, next));
    }
}
