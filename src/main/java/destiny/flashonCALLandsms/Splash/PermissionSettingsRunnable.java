/*
 * Runnable that StartPage posts with a delay, from its settings dialog's cancel handler, to reopen
 * that dialog.
 */
package destiny.flashoncallandsms.Splash;

class PermissionSettingsRunnable implements Runnable {
    final StartPage startPage;

    PermissionSettingsRunnable(StartPage startPage) {
        this.startPage = startPage;
    }

    @Override
    public void run() {
        startPage.showPermissionSettingsDialog();
    }
}
