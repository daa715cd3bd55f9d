// Stand-in for play-services-ads' AdListener: ad events, all empty unless the app overrides them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
