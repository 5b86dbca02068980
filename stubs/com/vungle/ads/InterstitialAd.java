// Stand-in for Vungle's (Liftoff's) SDK (not served here): a full-screen ad of one placement. No ad
// server is reached: a load answers on the main thread with a plain placeholder, which plays once, as
// a page marked "Ad" that the user closes (PlaceholderAdActivity).
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import placeholderad.PlaceholderAdActivity;

public class InterstitialAd {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad; the bid's markup is not read, as nothing bids here. */
    public void load(String adMarkup) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public void play(Context context) {
        if (!loaded) {
            return;
        }
        loaded = false;
        PlaceholderAdActivity.show(context, new PlaceholderAdActivity.Listener() {
            @Override
            public void onShown() {
                listener.onAdStart(InterstitialAd.this);
                listener.onAdImpression(InterstitialAd.this);
            }

            @Override
            public void onClosed() {
                listener.onAdEnd(InterstitialAd.this);
            }
        });
    }
}
