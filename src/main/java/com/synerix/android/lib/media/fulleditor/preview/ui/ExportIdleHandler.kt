/*
 * Defers loading the export and saved-edit ads until the main thread's message queue goes idle. It
 * runs once, since returning false removes it from the queue, and it clears the activity's
 * reference to itself.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.os.MessageQueue
import com.synerix.android.recorder.base.ad.AdLoadWrapper

class ExportIdleHandler(
    private val activity: BaseEditActivity
) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        AdLoadWrapper(
            activity,
            listOf("editing_video_exporting", "editing_edit_saved")
        ).loadAds()
        activity.idleHandler = null
        return false
    }
}
