/*
 * Callback that AdConfig invokes through onContinue to open FlashOnOffActivity from StartPage. It
 * reads and writes the page's lastClickTime, so this path, the page's own flash handlers and its
 * back press all share one 800 ms debounce window. Missing permissions make it return silently.
 */
package destiny.flashoncallandsms.Splash;

import android.content.Intent;
import android.os.SystemClock;

import destiny.flashoncallandsms.Activity.FlashOnOffActivity;
import destiny.flashoncallandsms.AdConfig;

class FlashOnOffCallback implements AdConfig.AdCallback {
    final StartPage startPage;

    @Override
    public void onContinue() {
        if (!startPage.hasRequiredPermissions()) {
            return;
        }
        if (SystemClock.elapsedRealtime() - startPage.lastClickTime < 800) {
            return;
        }
        startPage.lastClickTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(startPage.getApplicationContext(), FlashOnOffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startPage.startActivity(intent);
    }

    FlashOnOffCallback(StartPage startPage) {
        this.startPage = startPage;
    }
}
