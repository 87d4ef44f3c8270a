// Stand-in for the ad framework's load callback.
package adsmanager;

import ad.AdInstance;

public interface AdCallback {
    void onAdLoaded(AdInstance ad);

    void onAdFailedToLoad(AdInstance ad);
}
