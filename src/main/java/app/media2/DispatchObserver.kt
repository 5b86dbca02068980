/*
 * Routes each observed value to one of several handlers, picked by the kind fixed at construction.
 * The stored target and the emitted value are cast to the types that branch expects, so a
 * mismatched pair fails with ClassCastException at the first cast. Kind 0 forwards the value to a
 * sink. Kind 1 closes the emoji sticker panel after a removal. Kind 2 notifies a snapshot view
 * about a new finished result. Kind 3 refreshes a chronometer. Kind 4 and every other kind redraw
 * a quick settings tile from recorder state.
 */
package app.media2

import com.synerix.android.recorder.base.RecLogger
import android.service.quicksettings.Tile
import androidx.lifecycle.Observer
import capture.state.CaptureState
import capture.state.ResultState
import capture.state.ResultUtils
import capture.state.StateUtils
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.RemoveFromOtherStrategy
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.RemoveStickerStrategy
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.subtitle.EmojiBoardFragment
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.ui.controller.floating.view.SnapshotGlanceView
import com.synerix.android.lib.recorder.ui.controller.floating.widget.FBIconChronometer
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.app.FBMode
import com.synerix.android.recorder.log.L
import com.synerix.android.screen.recorder.tile.RecordTileService
import com.synerix.android.screen.recorder.tile.SnapshotTileService
import edit.preview.StickerOperation
import editor.EditFragmentController
import text.StringBuilders as ThreadLogLine
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * target is the receiver for the chosen branch, and kind selects that branch; the two must be
 * created as a matching pair.
 */
class DispatchObserver(
  private val target: Any?,
  private val kind: Int,
) : Observer<Any?> {
  override fun onChanged(data: Any?) {
    when (kind) {
      0 -> {
        (target as LiveValue.Sink).receive(data)
      }
      1 -> {
        val fragment: EmojiBoardFragment = target as EmojiBoardFragment
        val it = data as StickerOperation
        // Only the two removal operations close the panel, and any other sticker operation leaves
        // it open; if the activity is null or is not an EditFragmentController, nothing happens.
        if (it is RemoveStickerStrategy || it is RemoveFromOtherStrategy) {
          (fragment.activity as? EditFragmentController)?.handleFragment(
            EditFragmentId.EMOJI_STICKER,
            null
          )
        }

      }
      2 -> {
        val view = target as SnapshotGlanceView
        val state = data as ResultState
        // The comparison with lastState drops a repeat of an equal Done value. Because lastState
        // is updated on every emission, Done A, then Loading, then Done A notifies twice.
        if (state is ResultState.Done && state.shouldNotify && state != view.lastState) {
          view.glanceController.onResult()
        }
        view.lastState = state
      }
      3 -> {
        val chronometer = target as FBIconChronometer
        // The emitted mode is only type-checked, and null passes because the type is nullable;
        // refreshMode takes no argument.
        data as FBMode?
        chronometer.refreshMode()
      }
      4 -> {
        val service = target as RecordTileService
        // The emitted state is only type-checked; the tile is drawn from
        // ScreenRecorder.recordState as read when the callback runs.
        data as CaptureState
        val qsTile: Tile? = service.qsTile
        // With no tile available, nothing is changed.
        if (qsTile != null) {
          qsTile.icon = service.tileIcon.value
          if (StateUtils.isRecording(ScreenRecorder.recordState)) {
            // The message is built once and then goes to the collector, the log file, both or
            // neither, depending on the two flags.
            if (LogUtil.isLoggable(2)) {
              val message = ThreadLogLine.build(
                "Thread[",
                Thread.currentThread().name,
                "]: updateRecordTile, recording",
                "RecorderTileTag"
              )
              if (LogUtil.collectLogs) {
                RecLogger.appendLog("RecorderTileTag", message, LogUtil.logCollector)
              }
              if (LogUtil.writeLogFile) {
                L.v("RecorderTileTag", message)
              }
            }
            qsTile.state = Tile.STATE_ACTIVE
            qsTile.label = service.getString(R.string.vidma_recording_setting)
          } else {
            if (LogUtil.isLoggable(2)) {
              val message = ThreadLogLine.build(
                "Thread[",
                Thread.currentThread().name,
                "]: updateRecordTile, idle",
                "RecorderTileTag"
              )
              if (LogUtil.collectLogs) {
                RecLogger.appendLog("RecorderTileTag", message, LogUtil.logCollector)
              }
              if (LogUtil.writeLogFile) {
                L.v("RecorderTileTag", message)
              }
            }
            qsTile.state = Tile.STATE_INACTIVE
            androidx.appcompat.widget.d0_2.D(qsTile)
          }
          // Any exception from updateTile is caught and dropped, so it never reaches the code that
          // dispatched the change.
          runCatching { qsTile.updateTile() }
        }
      }
      else -> {
        val service = target as SnapshotTileService
        data as ResultState
        // Unlike kind 4, logging here happens before the tile null check, so it is logged even
        // when there is no tile.
        if (LogUtil.isLoggable(2)) {
          val message = ThreadLogLine.build(
            "Thread[",
            Thread.currentThread().name,
            "]: updateSnapshotTile",
            "SnapshotTileTag"
          )
          if (LogUtil.collectLogs) {
            RecLogger.appendLog("SnapshotTileTag", message, LogUtil.logCollector)
          }
          if (LogUtil.writeLogFile) {
            L.v("SnapshotTileTag", message)
          }
        }
        val qsTile: Tile? = service.qsTile
        if (qsTile != null) {
          qsTile.icon = service.tileIcon.value
          qsTile.label = service.getString(R.string.snapshot)
          // The tile is active only while ResultUtils.isActive accepts the current snapshot state.
          qsTile.state = if (!ResultUtils.isActive(ScreenRecorder.snapshotState())) {
            Tile.STATE_INACTIVE
          } else {
            Tile.STATE_ACTIVE
          }
          runCatching { qsTile.updateTile() }
        }
      }
    }
  }
}
