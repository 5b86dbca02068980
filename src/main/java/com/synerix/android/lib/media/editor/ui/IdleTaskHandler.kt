/*
 * Runs deferred work once the main thread's message queue goes idle, choosing the work by action
 * and casting target to the type that work needs. Returning false removes the handler from the
 * queue after one run. So the ad-loading branches run once and also clear their owner's
 * idleHandler reference. The memory-logging branch returns true and runs again at every later
 * idle.
 */
package com.synerix.android.lib.media.editor.ui

import android.os.MessageQueue
import android.view.KeyEvent
import android.view.View
import com.synerix.android.lib.recorder.ui.glance.BaseVideoGlanceActivity
import com.synerix.android.recorder.base.ad.AdLoadWrapper
import com.synerix.android.recorder.base.ad.BannerAdAgent
import com.synerix.android.recorder.base.utils.MemoryUtil
import com.synerix.android.screen.recorder.ui.settings.SettingsActivity

class IdleTaskHandler(private val target: KeyEvent.Callback, private val action: Int) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        when (action) {
            0 -> {
                (target as MediaEditActivity).apply {
                    AdLoadWrapper(
                        this,
                        listOf("editing_video_exporting", "editing_edit_saved")
                    ).load()
                    // Clearing idleHandler drops the activity's reference to a handler that the
                    // false return is about to remove from the queue.
                    idleHandler = null
                }
            }
            1 -> {
                (target as BaseVideoGlanceActivity).apply {
                    AdLoadWrapper(
                        this,
                        listOf("recording_video_saved_interstitial")
                    ).load()
                    idleHandler = null
                }
            }
            2 -> {
                (target as View).apply {
                    MemoryUtil.logAppMemoryInfo()
                    MemoryUtil.logPhoneMemoryInfo(context)
                }
                // keep the handler registered so memory keeps being logged
                return true
            }
            else -> {
                (target as SettingsActivity).apply {
                    BannerAdAgent(this, this).load()
                    idleHandler = null
                }
            }
        }
        return false
    }
}
