// Stand-in for AppLovin MAX (not served here): hears a rewarded ad that an adapter loads and shows, and
// the reward that its user earned.
package com.applovin.mediation.adapter.listeners;

import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxRewardedAdapterListener {
    void onRewardedAdLoaded();

    void onRewardedAdLoadFailed(MaxAdapterError error);

    void onRewardedAdDisplayed();

    void onRewardedAdClicked();

    void onRewardedAdHidden();

    void onRewardedAdVideoCompleted();

    void onUserRewarded(MaxRewardImpl reward);

    void onRewardedAdDisplayFailed(MaxAdapterError error);
}
