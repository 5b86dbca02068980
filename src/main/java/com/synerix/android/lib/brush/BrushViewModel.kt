package com.synerix.android.lib.brush

import android.content.Context

/** Entry to the drawing brush over the screen. */
class BrushViewModel private constructor() {

    private var manager: BrushCanvasManager? = null

    fun showBrushFloat(context: Context) {
        val brush = manager ?: BrushCanvasManager(context.applicationContext).also { manager = it }
        brush.show()
    }

    /** The brush's toolbar comes back after a colour was picked. */
    fun refreshCanvas() {
        manager?.refresh()
    }

    companion object {
        val instance = BrushViewModel()
    }
}
