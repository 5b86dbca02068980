package com.synerix.android.lib.recorder.ui.controller.floating

import androidx.lifecycle.Observer
import com.synerix.android.recorder.base.RecLogger

/** Puts the floating window up or takes it down with each of its states; [from] names the observer's owner. */
class FwStateObserver(private val from: Int) : Observer<RecordFwState> {
    override fun onChanged(value: RecordFwState) {
        RecLogger.debug("FwStateObserver") { "floating window state ($from): $value" }
        FloatManager.refresh()
    }
}
