/*
 * Extracts count evenly spaced thumbnails from the video at uri and passes each one to shotThumb
 * as soon as it is ready. A single MediaMetadataRetriever serves the whole run. It opens the
 * source and reads the duration on the IO dispatcher, and thumbProvider then decodes each frame on
 * the Default dispatcher. Each bitmap passed to the callback is also appended to the thumbs list
 * kept for that uri, so the callback order matches the list order.
 */
package com.synerix.android.lib.media.editor.ui

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as LogRecorder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MediaEditModel.allThumbByShot(
    count: Int,
    uri: Uri,
    shotThumb: (Bitmap?) -> Unit,
    context: Context,
    width: Int,
    height: Int
) {
    if (AppLogger.isLoggable(Log.INFO)) {
        val msg = "Thread[${Thread.currentThread().name}]: getAllThumbByShot:$tag"
        if (AppLogger.collectLogs) {
            AppLogger.collectedLogs.add(Pair(tag, msg))
        }
        if (AppLogger.recordEnabled) {
            LogRecorder.info(tag, msg)
        }
    }
    val metadataRetriever = MediaMetadataRetriever()
    try {
        val durationMs = withContext(Dispatchers.IO) {
            metadataRetriever.setDataSource(context, uri)
            // A missing duration key gives 0, so the interval becomes 0 and every requested
            // position is 0.
            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()
                    ?: 0
        }
        if (AppLogger.isLoggable(Log.DEBUG)) {
            val msg = "Thread[${Thread.currentThread().name}]: duration = $durationMs"
            Log.d(tag, msg)
            if (AppLogger.collectLogs) {
                AppLogger.collectedLogs.add(Pair(tag, msg))
            }
            if (AppLogger.recordEnabled) {
                LogRecorder.debug(tag, msg)
            }
        }
        // Integer division: 10000 ms with count 5 gives interval 2000 and positions 2000, 4000, up
        // to 10000. A count of 0 throws ArithmeticException, which the generic catch turns into a
        // null callback.
        val interval = durationMs / count
        // An existing list is kept, so calling again for the same uri appends to the earlier
        // thumbnails.
        if (thumbs[uri] == null) {
            thumbs[uri] = mutableListOf()
        }
        val thumbList = thumbs[uri]
        for (i in 1..count) {
            val result = withContext(Dispatchers.Default) {
                thumbProvider.value.getSingleThumb(
                    interval.toLong() * i,
                    width,
                    height,
                    durationMs,
                    metadataRetriever
                )
            }
            if (result != null) {
                thumbList?.add(result)
                shotThumb(result)
            } else {
                // Repeat the previous thumbnail when this frame could not be extracted
                if ((thumbList?.size ?: 0) > 0) {
                    thumbList?.last()?.let {
                        thumbList.add(it)
                        shotThumb(it)
                    }
                }
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of being reported as an
        // extraction failure.
        throw e
    } catch (e: Exception) {
        // Any failure, including one from setDataSource, ends the loop, and callers receive one
        // null after the thumbnails already delivered.
        shotThumb(null)
        FirebaseCrashlytics.getInstance().recordException(e)
    } finally {
        // Runs on every exit path, including cancellation, so the retriever is never left open.
        metadataRetriever.release()
    }
}
