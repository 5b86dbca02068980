package com.synerix.android.lib.media.editor.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.thumbnail.ThumbDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CountDownLatch

/** The thumbnails of each clip, by uri, decoded by the thumbnail decoder (app/thumbnail/ThumbDecoder). */
class ThumbnailViewModel : ViewModel() {
    val thumbnails = HashMap<Uri?, List<Bitmap>>()

    /** Decodes count thumbnails spread over the clip, each width x height, then hands them to callback. */
    fun loadThumbnails(context: Context, uri: Uri, count: Int, width: Int, height: Int, callback: (List<Bitmap>) -> Unit) {
        val appContext = context.applicationContext
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) { decode(appContext, uri, count, width, height) }
            thumbnails[uri] = list
            callback(list)
        }
    }

    private fun decode(context: Context, uri: Uri, count: Int, width: Int, height: Int): List<Bitmap> {
        val decoder = ThumbDecoder(context, uri)
        try {
            // The decoder queues its frames on its own thread first; then its tasks work them off.
            CountDownLatch(1).also { latch -> decoder.handler.post { latch.countDown() } }.await()
            while (decoder.activeCount.get() > 0) Thread.sleep(20)
            val times = decoder.itemsByTimestamp.keys.sorted()
            if (times.isEmpty() || count <= 0) return emptyList()
            return (0 until count).mapNotNull { i ->
                val frame = decoder.frameAt(times[i * times.size / count])
                val data = frame.data?.firstOrNull() ?: return@mapNotNull null
                // The frames are RGBA bytes.
                val argb = IntArray(frame.width * frame.height) { p ->
                    (data[p * 4 + 3].toInt() and 0xff shl 24) or (data[p * 4].toInt() and 0xff shl 16) or
                        (data[p * 4 + 1].toInt() and 0xff shl 8) or (data[p * 4 + 2].toInt() and 0xff)
                }
                val bitmap = Bitmap.createBitmap(argb, frame.width, frame.height, Bitmap.Config.ARGB_8888)
                Bitmap.createScaledBitmap(bitmap, width, height, true)
            }
        } finally {
            decoder.release()
        }
    }
}
