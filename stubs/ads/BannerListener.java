// Stand-in for the ad framework's banner listener: methods do nothing unless overridden.
package ads;

import adevents.AdEvent;

public abstract class BannerListener {
    public void onAdLoaded(AdEvent event) {
    }

    public void onAdFailed(AdEvent event) {
    }
}
