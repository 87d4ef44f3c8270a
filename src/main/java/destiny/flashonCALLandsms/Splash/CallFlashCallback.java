/*
 * Adapts StartPage to AdConfig.AdCallback: when AdConfig calls onContinue, it starts the
 * call-flash flow on the held page.
 */
package destiny.flashoncallandsms.Splash;

import destiny.flashoncallandsms.AdConfig;

class CallFlashCallback implements AdConfig.AdCallback {
    final StartPage startPage;

    @Override
    public void onContinue() {
        startPage.startCallFlashAlert();
    }

    CallFlashCallback(StartPage startPage) {
        this.startPage = startPage;
    }
}
