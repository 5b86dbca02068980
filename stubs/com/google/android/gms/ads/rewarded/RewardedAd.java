// Stand-in for Google Mobile Ads (not served here): a rewarded ad. A load succeeds with a placeholder
// ad, which shows as AdActivity (see FullScreenAd); its video plays for VIDEO_MS, and the user who
// watches it to its end earns one reward. Closed before, it grants none.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd extends FullScreenAd {
    /** How long the placeholder's video plays. */
    public static final long VIDEO_MS = 5000;

    private OnUserEarnedRewardListener rewardListener;
    private final Runnable watched = () -> rewardListener.onUserEarnedReward(new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    });

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        answer(() -> callback.onAdLoaded(new RewardedAd(adUnitId)));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        rewardListener = listener;
        show(activity);
    }

    @Override
    protected void onVideoStarted() {
        if (rewardListener != null) {
            answerAfter(watched, VIDEO_MS);
        }
    }

    @Override
    protected void onVideoStopped() {
        cancelAnswer(watched);
    }
}
