/*
 * A Glide transformation that draws the whole source through a 90-degree Matrix, ignoring outWidth
 * and outHeight, so a 1280x720 bitmap comes out 720x1280.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Turns a picture a quarter turn clockwise (the photo editor's rotate). */
class RotateTransformation : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, Matrix().apply { postRotate(90f) }, true)

    /**
     * A fixed key is enough because every instance applies the same rotation, and it keeps cached
     * rotated results apart from unrotated ones.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("rotate90".toByteArray())
    }
}
