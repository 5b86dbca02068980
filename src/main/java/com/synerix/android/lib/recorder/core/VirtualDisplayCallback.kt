package com.synerix.android.lib.recorder.core

import android.hardware.display.VirtualDisplay
import com.synerix.android.lib.recorder.util.RecordDevStatistics

/** Reports how long the recording's virtual display took to come up. */
class VirtualDisplayCallback : VirtualDisplay.Callback() {
    override fun onResumed() {
        RecordDevStatistics.onRealVirtualDisplayCallback()
    }
}
