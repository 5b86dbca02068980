// Stand-in for Vungle's (Liftoff's) SDK (not served here): hears a full-screen ad load, play and end.
package com.vungle.ads;

public interface InterstitialAdListener {
    void onAdLoaded(InterstitialAd ad);

    void onAdStart(InterstitialAd ad);

    void onAdImpression(InterstitialAd ad);

    void onAdEnd(InterstitialAd ad);
}
