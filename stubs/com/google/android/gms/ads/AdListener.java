// Stand-in for Google Mobile Ads (AdMob), which the registry does not serve.
// Receives the outcome of AdView.loadAd; every callback is empty and may be overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
