package destiny.flashoncallandsms.Splash;

import android.content.Intent;
import android.os.SystemClock;

import destiny.flashoncallandsms.Activity.FlashOnOffActivity;
import destiny.flashoncallandsms.AdConfig;

/**
 * Callback used when no interstitial id is set. It repeats openFlashOnOff's permission check and
 * shares StartPage's 800 ms debounce through lastClickTime.
 */
class FlashOnOffCallback implements AdConfig.AdCallback {
    final StartPage outer;

    @Override
    public void onContinue() {
        if (!outer.hasRequiredPermissions()) {
            return;
        }
        if (SystemClock.elapsedRealtime() - outer.lastClickTime < 800) {
            return;
        }
        outer.lastClickTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(outer.getApplicationContext(), FlashOnOffActivity.class);
        intent.addFlags(67108864);
        outer.startActivity(intent);
    }

    FlashOnOffCallback(StartPage startPage) {
        outer = startPage;
    }
}
