// Stand-in for Mintegral's SDK (not served here): hears an interstitial ad load.
package com.mbridge.msdk.newinterstitial.out;

public interface NewInterstitialListener {
    void onResourceLoadSuccess();
}
