// Stand-in for the ad framework's listener: an AdCallback whose methods do nothing unless overridden.
package listener;

import ad.AdInstance;
import adsmanager.AdCallback;

public abstract class AdListener implements AdCallback {
    @Override
    public void onAdLoaded(AdInstance ad) {
    }

    @Override
    public void onAdFailedToLoad(AdInstance ad) {
    }
}
