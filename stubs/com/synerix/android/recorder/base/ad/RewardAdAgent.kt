// Stand-in for the in-house reward ad agent: no reward ad ever loads, so a load does nothing.
package com.synerix.android.recorder.base.ad

import android.app.Activity
import android.content.Context

object RewardAdAgent {
    fun loadAd(context: Context) {}

    /** No reward ad has loaded, so none is ready to show. */
    fun isRewardAvailable(): Boolean = false

    /**
     * Shows the loaded reward ad and calls [onRewarded] once it is watched to the end. No reward
     * ad has loaded, so nothing shows and the answer is false.
     */
    fun show(activity: Activity, onRewarded: () -> Unit): Boolean = false
}
