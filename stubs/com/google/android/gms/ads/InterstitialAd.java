// Stand-in for Google Mobile Ads' older InterstitialAd (no ad server: loads fail with no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(3); // no fill
        });
    }

    /**
     * Always false in this stub; the library's turns true once a load succeeds.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
