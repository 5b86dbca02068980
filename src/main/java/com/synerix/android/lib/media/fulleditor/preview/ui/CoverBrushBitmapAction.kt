/*
 * Paints a brush drawing over the current photo and publishes the result through postBitmap; with
 * no photo loaded it does nothing.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

class CoverBrushBitmapAction(
    private val activity: PhotoEditActivity,
    private val brushBitmap: Bitmap
) {
    fun run() {
        activity.viewModel.brushBitmap.value?.let { srcBitmap ->
            val destBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(destBitmap)
            // A null source rect takes the whole brush bitmap, which is scaled to the photo's full
            // size whatever its own size.
            canvas.drawBitmap(
                brushBitmap,
                null,
                Rect(0, 0, canvas.width, canvas.height),
                null
            )
            PhotoEditActivity.postBitmap(activity, destBitmap)
        }
    }
}
