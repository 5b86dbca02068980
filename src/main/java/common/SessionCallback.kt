package common

import android.media.projection.MediaProjection
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController

/** Stops the recording when the system or the user ends the screen capture. */
object SessionCallback : MediaProjection.Callback() {
    @Volatile
    var enabled = false

    override fun onStop() {
        if (enabled) {
            enabled = false
            RecordController.broadcastControlEvent(ControlEvent.StopRecord, "projection", null)
        }
    }
}
