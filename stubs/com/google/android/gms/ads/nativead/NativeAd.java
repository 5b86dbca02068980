// Stand-in for Google Mobile Ads (not served here): a native ad, whose assets the app lays out
// itself. The placeholder's headline is "Ad"; it makes its impression, and reports its paid event,
// once a NativeAdView that shows it is on a window.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.PlaceholderAd;

public class NativeAd extends PlaceholderAd {
    private final AdListener adListener;
    private boolean impressed;

    public NativeAd(String adUnitId, AdListener adListener) {
        super(adUnitId);
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Ad";
    }

    void recordImpression() {
        if (impressed) {
            return;
        }
        impressed = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        reportPaidEvent();
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
