// Stand-in for AppLovin MAX (not served here): hears an interstitial ad that an adapter loads and shows.
package com.applovin.mediation.adapter.listeners;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxInterstitialAdapterListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFailed(MaxAdapterError error);

    void onInterstitialAdDisplayed();

    void onInterstitialAdClicked();

    void onInterstitialAdHidden();

    void onInterstitialAdDisplayFailed(MaxAdapterError error);
}
