/*
 * Forwards the ad reward callback to the activity's onRewardEarned; the reward item's type and
 * amount are not read.
 */
package com.synerix.android.lib.media.fulleditor.convert

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

class RewardEarnedListener(
    private val activity: ConvertActivityExo
) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        activity.onRewardEarned()
    }
}
