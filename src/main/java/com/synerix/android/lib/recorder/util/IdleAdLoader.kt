/*
 * Loads ads once the message queue goes idle. Flag 0 requests the three recording-saved
 * placements. Any other flag requests those three plus return_homepage_back_front and
 * dialog_confirm, then preloads a reward ad. Registering it on a queue is up to the caller.
 */
package com.synerix.android.lib.recorder.util

import android.content.Context
import android.os.MessageQueue
import com.synerix.android.recorder.base.ad.AdLoadWrapper
import com.synerix.android.recorder.base.ad.RewardAdAgent

class IdleAdLoader(
    private val appContext: Context,
    private val flag: Int
) : MessageQueue.IdleHandler {

    override fun queueIdle(): Boolean {
        when (flag) {
            0 -> {
                val allPlacementIds = listOf(
                    "recording_video_saved",
                    "return_homepage_record_saved",
                    "recording_video_saved_interstitial"
                )
                AdLoadWrapper(
                    appContext, allPlacementIds
                ).loadAds()
            }
            else -> {
                val allPlacementIds =
                        listOf(
                            "return_homepage_back_front",
                            "dialog_confirm",
                            "recording_video_saved",
                            "return_homepage_record_saved",
                            "recording_video_saved_interstitial"
                        )
                AdLoadWrapper(
                    appContext, allPlacementIds
                ).loadAds()
                RewardAdAgent.preload(appContext)
            }
        }
        // Returning false removes this handler after its first run, so the loads are not repeated
        // each time the queue goes idle.
        return false
    }

}
