package com.synerix.android.lib.brush.widget

/** The brush's size scale: the size bar's end stands for MAX_PAINT_SIZE px. */
object BrushColorView {
    const val MAX_PAINT_SIZE = 60f
}
