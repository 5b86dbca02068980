/*
 * Cuts the current photo to a rectangle given in fractions of its size and publishes the piece
 * through postBitmap; with no photo loaded nothing happens.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.graphics.Bitmap
import android.graphics.RectF

class CropBitmapAction(
    private val activity: PhotoEditActivity,
    private val rect: RectF
) {

    fun run() {
        activity.viewModel.brushBitmap.value?.let { bitmap ->
            val bit = Bitmap.createBitmap(
                bitmap,
                (bitmap.width * rect.left).toInt(),
                (bitmap.height * rect.top).toInt(),
                (bitmap.width * rect.width()).toInt(),
                (bitmap.height * rect.height()).toInt()
            )
            PhotoEditActivity.postBitmap(activity, bit)
        }
    }
}
