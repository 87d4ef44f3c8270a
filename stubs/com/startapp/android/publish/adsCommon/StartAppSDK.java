// Stand-in for StartApp's StartAppSDK (no ad server: does nothing).
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
