// Part of the Google Mobile Ads stand-in (not served here): a full-screen ad (interstitial, rewarded,
// app-open). Showing it opens AdActivity, a plain screen marked "Ad" that the user closes; its
// callback hears the ad shown, its impression and its dismissal. An ad shows once: a second show
// fails as the SDK's does.
package com.google.android.gms.ads;

import android.app.Activity;
import placeholderad.PlaceholderAdActivity;

public abstract class FullScreenAd extends PlaceholderAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        super(adUnitId);
    }

    protected FullScreenAd(String adUnitId, String mediationAdapterClassName) {
        super(adUnitId, mediationAdapterClassName);
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        if (shown) {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            }
            return;
        }
        shown = true;
        PlaceholderAdActivity.show(activity, AdActivity.class, new PlaceholderAdActivity.Listener() {
            @Override
            public void onShown() {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdShowedFullScreenContent();
                    fullScreenContentCallback.onAdImpression();
                }
                reportPaidEvent();
                onVideoStarted();
            }

            @Override
            public void onClosed() {
                onVideoStopped();
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    /** The ad's content starts playing on its screen. */
    protected void onVideoStarted() {
    }

    /** The ad's screen closes. */
    protected void onVideoStopped() {
    }
}
