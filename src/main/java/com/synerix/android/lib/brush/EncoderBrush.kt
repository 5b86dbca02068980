package com.synerix.android.lib.brush

import android.content.Context
import app.media.bridge.AppEvents

/** Shows the brush when the app's brush visibility event asks for it. */
class EncoderBrush private constructor() {

    fun show(context: Context) {
        if (AppEvents.visibleEvent.value == true) {
            BrushViewModel.instance.showBrushFloat(context)
        }
    }

    companion object {
        val instance = EncoderBrush()
    }
}
