package com.synerix.android.recorder.base.ad

import android.app.Activity

/** The reward ad that unlocks a GIF or MP3 conversion, through the reward ad agent. */
object Mp3Adapter {
    fun isAdReady() = RewardAdAgent.isRewardAvailable()

    fun showAd(activity: Activity, onRewarded: () -> Unit) = RewardAdAgent.show(activity, onRewarded)
}
