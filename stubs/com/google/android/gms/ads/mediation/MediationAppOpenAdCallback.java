// Stand-in for Google Mobile Ads (not served here): what a mediated app-open ad tells the SDK, which
// hands it on to the app's full-screen callback.
package com.google.android.gms.ads.mediation;

public interface MediationAppOpenAdCallback {
    void onAdOpened();

    void reportAdImpression();

    void onAdClosed();
}
