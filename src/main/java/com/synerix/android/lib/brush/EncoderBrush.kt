package com.synerix.android.lib.brush

import android.content.Context
import com.synerix.android.recorder.base.RecLogger

/**
 * Shows the brush when the app asks for it. The brush window is not part of this build, so the
 * request is logged.
 */
class EncoderBrush private constructor() {

    fun show(context: Context) {
        RecLogger.info("EncoderBrush") { "show (no brush window in this build)" }
    }

    companion object {
        val instance = EncoderBrush()
    }
}
