// Stand-in for the in-house reward ad agent: no reward ad ever loads, so every ask answers
// "not loaded" and a preload does nothing.
package com.synerix.android.recorder.base.ad

import android.content.Context

object RewardAdAgent {
    fun loadAd(context: Context) {}

    fun preload(context: Context) {}

    fun isRewardAvailable(): Boolean = false
}
