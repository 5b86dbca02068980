/*
 * Runs a quick-settings tile that toggles screen recording. While the tile is listening, it
 * observes the recorder's state and redraws itself on every change. A click broadcasts a stop
 * event while capturing and a start event otherwise, with "tile" as the source.
 */
package com.synerix.android.screen.recorder.tile

import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import androidx.lifecycle.Observer
import capture.state.CaptureState
import capture.state.StateUtils.isCapturing
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The quick-settings tile that starts a recording, and stops the one going on; it shows whether one is. */
class RecordTileService : TileService() {

    private val stateObserver = Observer<CaptureState> { update() }

    /**
     * observeForever has no lifecycle owner, so onStopListening must remove this same observer
     * instance or updates keep arriving.
     */
    override fun onStartListening() {
        ScreenRecorder.stateObservable.observeForever(stateObserver)
    }

    override fun onStopListening() {
        ScreenRecorder.stateObservable.removeObserver(stateObserver)
    }

    override fun onClick() {
        val event = if (ScreenRecorder.recordState.isCapturing()) ControlEvent.StopRecord else ControlEvent.StartRecord
        RecordController.broadcastControlEvent(event, "tile", null)
    }

    private fun update() {
        // qsTile is null when the tile is not bound; nothing is drawn then.
        val tile = qsTile ?: return
        tile.state = if (ScreenRecorder.recordState.isCapturing()) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.label = getString(if (ScreenRecorder.recordState.isCapturing()) R.string.stop else R.string.vidma_recording_setting)
        runCatching { tile.updateTile() }
    }
}
