package destiny.flashoncallandsms.Splash;

import destiny.flashoncallandsms.AdConfig;

/**
 * Continues to startCallFlashAlert after AdConfig.proceedAfterAd. Missing permissions are
 * requested there.
 */
class CallFlashCallback implements AdConfig.AdCallback {
    final StartPage outer;

    @Override
    public void onContinue() {
        outer.startCallFlashAlert();
    }

    CallFlashCallback(StartPage startPage) {
        outer = startPage;
    }
}
