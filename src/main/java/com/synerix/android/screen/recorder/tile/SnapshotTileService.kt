/*
 * Shows a fixed, inactive screenshot tile each time it starts listening, and on click broadcasts
 * the snapshot control event with "tile" as the source.
 */
package com.synerix.android.screen.recorder.tile

import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The quick-settings tile that takes a screenshot. */
class SnapshotTileService : TileService() {

    override fun onStartListening() {
        val tile = qsTile ?: return
        tile.label = getString(R.string.vidma_snapshot)
        tile.state = Tile.STATE_INACTIVE
        // Any failure from updateTile is ignored, and the tile keeps what it showed before.
        runCatching { tile.updateTile() }
    }

    override fun onClick() {
        RecordController.broadcastControlEvent(ControlEvent.TakeSnapShot, "tile", null)
    }
}
