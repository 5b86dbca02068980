// Stand-in for Google Mobile Ads (not served here): loads native ads of a unit. A load succeeds with
// a placeholder native ad (see NativeAd).
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The request is ignored and no load fails, so the ad listener's onAdFailedToLoad is never
     * called here, unlike in the SDK, whose requests can fail.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        PlaceholderAd.answer(() -> {
            loading = false;
            nativeListener.onNativeAdLoaded(new NativeAd(adUnitId, adListener));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
