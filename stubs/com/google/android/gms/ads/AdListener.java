// Stand-in for Google Mobile Ads' AdListener (older form, error code as int).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
