package com.synerix.android.lib.media.fulleditor.preview.exo

import android.graphics.Bitmap
import android.util.LruCache

/** The decoded pictures of the image clips, by clip id, within an eighth of the heap. */
class LruImageCache {
    val lruCache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8 / 1024).toInt()) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount / 1024
    }
}
