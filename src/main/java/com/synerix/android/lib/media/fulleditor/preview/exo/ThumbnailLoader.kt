/*
 * Preloads resources for media, keyed by the URI's string form: images are decoded once into
 * sampled bitmaps, and other media each get one ThumbDecoder. A URI already in its map is skipped.
 * Data without a uri, or an image whose decode returns null, stores nothing, so a later call tries
 * again.
 */
package com.synerix.android.lib.media.fulleditor.preview.exo

import android.content.Context
import android.graphics.Bitmap
import app.bitmap.BitmapSampler
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import app.thumbnail.ThumbDecoder

class ThumbnailLoader(val context: Context) {

    private val loaders = hashMapOf<String, ThumbDecoder>()
    private val bitmaps = hashMapOf<String, Bitmap>()

    fun preload(data: MediaSourceData) {
        val uri = data.uri ?: return
        if (data.isImage() && !bitmaps.containsKey(uri.toString())) {
            val bmp = BitmapSampler.decodeSampled(context, uri, 144, 256) ?: return
            bitmaps[uri.toString()] = bmp
        } else if (!data.isImage() && !loaders.containsKey(uri.toString())) {
            val loader = ThumbDecoder(context, uri)
            loaders[uri.toString()] = loader
        }
    }
}
