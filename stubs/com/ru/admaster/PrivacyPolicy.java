// Stand-in for the admaster ad library's privacy-policy link: opens the page with ACTION_VIEW.
package com.ru.admaster;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PrivacyPolicy {
    public static String url = "https://example.com/privacy-policy";

    public static void open(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
