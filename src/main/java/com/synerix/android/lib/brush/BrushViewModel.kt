package com.synerix.android.lib.brush

import android.content.Context
import com.synerix.android.recorder.base.RecLogger

/**
 * Entry to the drawing brush over the screen. The brush window is not part of this build, so the
 * request is logged.
 */
class BrushViewModel private constructor() {

    fun showBrushFloat(context: Context) {
        RecLogger.info("BrushViewModel") { "showBrushFloat (no brush window in this build)" }
    }

    companion object {
        val instance = BrushViewModel()
    }
}
