// Stand-in for the ad framework's settings.
package adconfig;

import android.content.Context;

public class AdSettings {
    private final int mode;
    private final String environment;
    private String appOpenId;

    public AdSettings(Context context, int mode, String environment) {
        this.mode = mode;
        this.environment = environment;
    }

    public void setAppOpenId(String appOpenId) {
        this.appOpenId = appOpenId;
    }
}
