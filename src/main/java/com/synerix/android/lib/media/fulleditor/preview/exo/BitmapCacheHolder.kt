/*
 * Builds one string-keyed bitmap LruCache whose capacity is an eighth of the runtime's maximum
 * heap, with both that capacity and each bitmap measured in kilobytes.
 */
package com.synerix.android.lib.media.fulleditor.preview.exo

import android.graphics.Bitmap
import android.util.LruCache

internal class BitmapCacheHolder {
    val cache: BitmapLruCache

    init {
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        val cacheSize = maxMemory / 8
        cache = BitmapLruCache(cacheSize)
    }

    internal class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {

        override fun sizeOf(key: String, value: Bitmap): Int {
            // Integer division, so rowBytes 4320 and height 1920 count as 8100, and a bitmap under
            // 1024 bytes counts as 0.
            return value.rowBytes * value.height / 1024
        }
    }
}
