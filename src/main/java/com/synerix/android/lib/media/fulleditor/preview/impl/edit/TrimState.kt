/*
 * Runs the trim edit. Entering saves the current source's speed, sets it to 1 and clears its trim
 * ranges, so the player shows the whole clip at normal speed while bounds are picked. Confirming
 * logs which ends moved and the trim mode, and refuses with a toast a middle cut that spans the
 * whole clip. Otherwise it restores the saved speed, turns trimStart and trimEnd into ranges
 * through getFinalTrimRange, and pushes all sources to the player. Cancel sends an analytics event
 * after the base cancel.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.edit

import analytics.logEvent
import android.widget.Toast
import text.StringBuilders
import appcontext.AppContextHolder
import com.synerix.android.lib.media.editor.bean.Range
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.lib.media.fulleditor.preview.model.TrimMode
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import edit.preview.MediaEditState
import app.editor.VideoEditImpl
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class TrimState(videoEditImpl: VideoEditImpl) : MediaEditState(videoEditImpl) {

    /**
     * Speed saved on entry and put back on confirm; it stays 0f until onEditStateChanged has run
     * with a current source.
     */
    var originalSpeed = 0f

    override fun cancel(view: ExoMediaView, mainModel: EditMainModel) {
        super.cancel(view, mainModel)
        logEvent("r_6_3_1video_editpage_trim_cancel")
    }

    override fun onEditStateChanged(view: ExoMediaView, mainModel: EditMainModel) {
        videoEditImpl.currentMediaSource?.let { item ->
            if (RecLogger.isLoggable(4)) {
                val msg = StringBuilders.buildLogLine(
                    "Thread[", Thread.currentThread().name, "]: ",
                    "method->TrimState::doAction curItem: $item", "TrimState"
                )
                if (RecLogger.logToFile) {
                    RecLogger.appendLog("TrimState", msg, RecLogger.fileLogs)
                }
                if (RecLogger.logToL) {
                    L.d("TrimState", msg)
                }
            }
            // Must be read before the next line overwrites it.
            originalSpeed = item.speed
            item.speed = 1f
            item.trimRanges = null
            view.editPlayer.setMediaSource(item, false)
        }
    }

    override fun onEditStateRestored(
        view: ExoMediaView,
        mainModel: EditMainModel
    ) {
        restoreMusic(view, mainModel)
        videoEditImpl.currentMediaSource?.run {
            // Copied out because inside preMediaSourceData?.apply the names trimStart and trimEnd
            // refer to the pre-edit data.
            val currentStartTime = trimStart
            val currentEndTime = trimEnd
            logEvent("r_6_3_1video_editpage_trim_edit") {
                preMediaSourceData?.apply {
                    // Example: before 0..10000 and now 2000..10000 gives "front". If neither bound
                    // moved, or there is no pre-edit data, no type is set.
                    if (trimStart != currentStartTime && trimEnd != currentEndTime) {
                        putString("type", "both")
                    } else if (trimStart != currentStartTime) {
                        putString("type", "front")
                    } else if (trimEnd != currentEndTime) {
                        putString("type", "back")
                    }
                }
            }
            logEvent("r_6_3_1video_editpage_trim_done") {
                if (trimMode == TrimMode.MIDDLE) {
                    putString("mode", "remove mid")
                } else if (trimMode == TrimMode.SIDES) {
                    putString("mode", "remove sides")
                }
            }
            // Removing the middle across the whole clip would leave nothing
            if (trimMode == TrimMode.MIDDLE
                && trimStart == 0L && trimEnd == duration
            ) {
                Toast.makeText(
                    AppContextHolder.context,
                    R.string.vidma_trim_all_video_tip,
                    Toast.LENGTH_LONG
                ).show()
                // Returns from the whole method, so speed stays 1, no ranges are set and the
                // player is not updated.
                return
            }
            // The speed saved on entry is put back before the trim ranges are applied.
            speed = originalSpeed
            trimRanges = getFinalTrimRange(this)
            if (RecLogger.isLoggable(4)) {
                val msg = StringBuilders.buildLogLine(
                    "Thread[", Thread.currentThread().name, "]: ",
                    "method->TrimState::save curItem: $this", "TrimState"
                )
                if (RecLogger.logToFile) {
                    RecLogger.appendLog("TrimState", msg, RecLogger.fileLogs)
                }
                if (RecLogger.logToL) {
                    L.d("TrimState", msg)
                }
            }
        }
        videoEditImpl.currentMediaKey?.let {
            view.editPlayer.updateMediaSources(it.key, videoEditImpl.allMediaSources)
        }
    }

    /**
     * SIDES yields the one span trimStart..trimEnd, and any other mode yields the spans outside
     * it. Example with duration 10000, start 2000, end 7000: SIDES gives [2000,7000], otherwise
     * [0,2000] and [7000,10000]. Bounds are narrowed from Long to Int.
     */
    private fun getFinalTrimRange(item: MediaSourceData): List<Range> {
        item.run {
            val duration = this.duration
            val trimRanges = mutableListOf<Range>()
            if (trimMode == TrimMode.SIDES) {
                trimRanges.add(Range(trimStart.toInt(), trimEnd.toInt()))
            } else {
                val start = trimStart.toInt()
                // A bound at the clip edge adds no empty span.
                if (start != 0) {
                    trimRanges.add(Range(0, start))
                }
                if (trimEnd != duration) {
                    trimRanges.add(Range(trimEnd.toInt(), duration.toInt()))
                }
                // Here both checks above added nothing. For MIDDLE mode, onEditStateRestored
                // returns before calling in with these bounds.
                if (trimStart == 0L && trimEnd == duration) {
                    throw IllegalArgumentException("trim video to zero length startTime $trimStart endTime $trimEnd")
                }
            }
            if (RecLogger.isLoggable(4)) {
                val msg = StringBuilders.buildLogLine(
                    "Thread[", Thread.currentThread().name, "]: ",
                    "method->getFinalTrimRange trimRanges: $trimRanges", "TrimState"
                )
                if (RecLogger.logToFile) {
                    RecLogger.appendLog("TrimState", msg, RecLogger.fileLogs)
                }
                if (RecLogger.logToL) {
                    L.d("TrimState", msg)
                }
            }
            return trimRanges
        }
    }

}
