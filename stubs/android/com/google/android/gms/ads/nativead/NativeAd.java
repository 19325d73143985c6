// Stand-in for Google Mobile Ads, which is not served: a placeholder native ad with a headline.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    private boolean destroyed;

    public String getHeadline() {
        return destroyed ? null : "Placeholder ad";
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
