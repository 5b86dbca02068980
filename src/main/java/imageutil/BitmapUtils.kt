package imageutil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

object BitmapUtils {
    /**
     * Decodes the picture at uri, halved as often as it takes to fit within maxWidth x maxHeight
     * (either way round). Null when the uri cannot be read or decoded.
     */
    fun decodeBitmap(context: Context, uri: Uri?, maxWidth: Int, maxHeight: Int): Bitmap? {
        uri ?: return null
        return runCatching {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            val longSide = maxOf(bounds.outWidth, bounds.outHeight)
            val shortSide = minOf(bounds.outWidth, bounds.outHeight)
            var sample = 1
            while (longSide / sample > maxOf(maxWidth, maxHeight) || shortSide / sample > minOf(maxWidth, maxHeight)) {
                sample *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        }.getOrNull()
    }
}
