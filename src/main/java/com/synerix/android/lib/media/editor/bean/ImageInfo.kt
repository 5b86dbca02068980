package com.synerix.android.lib.media.editor.bean

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * An image laid over the video from startTime to endTime (ms), at rect, given in fractions of the
 * frame. The picture comes from bitmap or, without one, from the file at imagePath.
 */
class ImageInfo {
    var startTime = 0
    var endTime = 0
    var imagePath: String? = null
    var bitmap: Bitmap? = null
    var displayBitmap: Bitmap? = null
    var rotation = 0
    var rect = RectF(0f, 0f, 1f, 1f)

    fun calculateRect(width: Int, height: Int) =
        RectF(rect.left * width, rect.top * height, rect.right * width, rect.bottom * height)
}
