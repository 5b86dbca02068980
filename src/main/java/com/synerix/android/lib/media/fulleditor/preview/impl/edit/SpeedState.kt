/*
 * Handles the speed edit. Each media parameter change posts a SpeedUpdateTask to the view with the
 * current source's speed and key, then records the player position. Entering the state reloads the
 * current source into the player, and confirming pushes all sources to the player under the
 * current key. Cancel and confirm each send an analytics event.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.edit

import analytics.logEvent
import text.StringBuilders
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.exo.SpeedUpdateTask
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import editstate.ItemClickListener
import edit.preview.MediaEditState
import app.editor.VideoEditImpl

class SpeedState(videoEditImpl: VideoEditImpl) : MediaEditState(videoEditImpl), ItemClickListener {

    override fun onMediaParamChange(view: ExoMediaView, model: EditMainModel) {
        videoEditImpl.currentMediaSource?.let {
            // The message is built only when level 4 is loggable, and the file and L outputs are
            // switched on separately.
            if (RecLogger.isLoggable(4)) {
                val msg = StringBuilders.buildLogLine(
                    "Thread[", Thread.currentThread().name, "]: ",
                    "method->onMediaParamChange curItem: $it", "SpeedState"
                )
                if (RecLogger.logToFile) {
                    RecLogger.appendLog("SpeedState", msg, RecLogger.fileLogs)
                }
                if (RecLogger.logToL) {
                    L.d("SpeedState", msg)
                }
            }
            // Speed and key are read now, but the update runs later from the view's queue.
            view.post(SpeedUpdateTask(view, it.speed, it.sourceKey))
            // The position is saved when the task is posted, before the posted task has run.
            model.lastPosition = view.currentPosition
        }
    }

    override fun cancel(view: ExoMediaView, mainModel: EditMainModel) {
        super.cancel(view, mainModel)
        logEvent("r_6_9video_editpage_speed_cancel")
    }

    override fun onEditStateChanged(view: ExoMediaView, mainModel: EditMainModel) {
        videoEditImpl.currentMediaSource?.let {
            view.editPlayer.setMediaSource(it, false)
        }
    }

    override fun onEditStateRestored(view: ExoMediaView, mainModel: EditMainModel) {
        restoreMusic(view, mainModel)
        // With no current key the player is not updated, but the done event below is still sent.
        videoEditImpl.currentMediaKey?.let {
            view.editPlayer.updateMediaSources(it.key, videoEditImpl.allMediaSources)
        }
        // With speed 1.5 the mode is "x1.5"; with no current source it reads "xnull".
        logEvent("r_6_9video_editpage_speed_done") {
            putString("mode", "x${videoEditImpl.currentMediaSource?.speed}")
        }
    }
}
