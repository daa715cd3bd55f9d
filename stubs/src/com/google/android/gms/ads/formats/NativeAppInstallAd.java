// Stand-in for play-services-ads' NativeAppInstallAd; none is ever loaded.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
