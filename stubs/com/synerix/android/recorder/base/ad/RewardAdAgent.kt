// Stand-in for the in-house reward ad agent: no reward ad ever loads, so a load does nothing.
package com.synerix.android.recorder.base.ad

import android.content.Context

object RewardAdAgent {
    fun loadAd(context: Context) {}

    /** No reward ad has loaded, so none is ready to show. */
    fun isRewardAvailable(): Boolean = false
}
