package com.synerix.android.lib.recorder

import androidx.lifecycle.Observer
import capture.state.CaptureState
import com.synerix.android.recorder.base.RecLogger

/** Logs each capture state that the recorder posts; [from] names the observer's owner. */
class RecordStateObserver(private val from: Int) : Observer<CaptureState> {
    override fun onChanged(value: CaptureState) {
        RecLogger.debug("RecordStateObserver") { "record state ($from): $value" }
    }
}
