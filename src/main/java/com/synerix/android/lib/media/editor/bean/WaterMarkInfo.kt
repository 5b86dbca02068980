package com.synerix.android.lib.media.editor.bean

import android.graphics.Bitmap
import android.graphics.RectF

/** The watermark drawn over the preview at rect, given in fractions of the frame. */
class WaterMarkInfo(var bitmap: Bitmap?, var rect: RectF) {
    fun calculateRect(width: Int, height: Int) =
        RectF(rect.left * width, rect.top * height, rect.right * width, rect.bottom * height)
}
