// Stand-in for the ad framework's ad handle (no ad server: never loaded).
package ad;

import android.app.Activity;

public class AdInstance {
    private final String adUnitId;

    public AdInstance(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity, Runnable onClosed) {
        onClosed.run();
    }
}
