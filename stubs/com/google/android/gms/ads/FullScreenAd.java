// Part of the Google Mobile Ads stand-in (not served here): a full-screen ad (interstitial, rewarded,
// app-open). Showing it opens AdActivity, a plain screen marked "Ad" that the user closes; its
// callback hears the ad shown, its impression and its dismissal. An ad shows once: a second show
// fails as the SDK's does.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;

public abstract class FullScreenAd extends PlaceholderAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        super(adUnitId);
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
        AdActivity.showing = this;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    /** AdActivity shows the ad. */
    void onShown(AdActivity activity) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdImpression();
        }
        reportPaidEvent();
        onVideoStarted();
    }

    /** The ad's content starts playing on its screen. */
    protected void onVideoStarted() {
    }

    /** The ad's screen closes. */
    protected void onVideoStopped() {
    }

    /** The user closed AdActivity. */
    void onClosed() {
        onVideoStopped();
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
