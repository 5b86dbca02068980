package com.synerix.android.lib.media.fulleditor.preview.exo

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.SilenceMediaSource
import com.google.android.exoplayer2.source.WrappingMediaSource
import com.synerix.android.lib.media.editor.bean.Range
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData

/**
 * The clips of the preview player and their windows on its timeline: each clip plays as one
 * window, or one window per trim range, at the clip's speed. An image plays as a silent window of
 * its duration; its picture is drawn from imageCache.
 */
class MediaSourceManager(val context: Context) {
    val mediaSourceFactory = DefaultMediaSourceFactory(context)

    /** The clips by the media id of their windows; rebuilt by each prepare. */
    val mediaSourceMap = HashMap<String, MediaSourceData>()

    var dataSourceList: ArrayList<MediaSourceData>? = null

    /** Takes the clips to play; the player loads them on its next prepare. */
    fun setMediaItems(mediaId: String?, list: ArrayList<MediaSourceData>) = update(mediaId, list)

    fun update(mediaId: String?, list: ArrayList<MediaSourceData>) {
        dataSourceList = list
        cachedTotalDuration = 0L
    }

    /** 0 until getTotalDuration works it out again. */
    @Volatile
    var cachedTotalDuration = 0L

    var hasSpeedChanged = false

    var imageCache: LruImageCache? = null

    /** The uri that image clips play under; the window itself is silence. */
    val imagePlaceholderUri: Uri = Uri.parse("image://placeholder")

    val itemDataMonitor = lazy { ItemDataMonitor() }

    /** A position on the timeline as a window index and a position in that window's media. */
    class SeekPosition(val index: Int, val positionMs: Long)

    /** The current clip, and the thumbnails and their decoders kept for the clips. */
    class ItemDataMonitor {
        @Volatile
        var currentItem: MediaSourceData? = null
        val thumbCache = HashMap<String, Bitmap>()
        val thumbDecoders = HashMap<String, Decoder>()

        fun notifyItemChange(data: MediaSourceData) {
            currentItem = data
        }

        fun interface Decoder {
            fun release()
        }
    }

    private class Window(val data: MediaSourceData, val range: Range) {
        val speed get() = if (data.speed > 0f) data.speed else 1f
        val durationMs get() = ((range.end - range.start) / speed).toLong()
    }

    private fun windows(): List<Window> = dataSourceList.orEmpty().filter { it.uri != null }.flatMap { data ->
        data.trimRanges?.map { Window(data, it) } ?: listOf(Window(data, Range(0, data.duration.toInt())))
    }

    fun getTotalDuration(): Long {
        if (cachedTotalDuration <= 0L) {
            cachedTotalDuration = windows().sumOf { it.durationMs }
        }
        return cachedTotalDuration
    }

    /** Where window windowIndex starts on the timeline, in ms. */
    fun getStartTime(windowIndex: Int): Long = windows().take(windowIndex).sumOf { it.durationMs }

    /** The window that holds timeline time msec (the last one past the end), and where in it. */
    fun findSeekPosition(msec: Long): SeekPosition {
        val list = windows()
        var start = 0L
        list.forEachIndexed { index, window ->
            if (msec < start + window.durationMs || index == list.size - 1) {
                val offset = ((msec - start).coerceIn(0L, window.durationMs) * window.speed).toLong()
                return SeekPosition(index, offset)
            }
            start += window.durationMs
        }
        return SeekPosition(0, 0L)
    }

    /** A window playing range of the clip's media; an image plays as silence of that length. */
    fun createMediaSource(mediaItem: MediaItem, range: Range, clipIndex: Int, isImage: Boolean): MediaSource {
        if (isImage) {
            val silence = SilenceMediaSource(C.msToUs((range.end - range.start).toLong()))
            return object : WrappingMediaSource(silence) {
                override fun getMediaItem() = mediaItem
            }
        }
        return ClippingMediaSource(
            mediaSourceFactory.createMediaSource(mediaItem),
            C.msToUs(range.start.toLong()),
            C.msToUs(range.end.toLong())
        )
    }

    companion object {
        @JvmStatic
        var idCounter = 0

        /** The index of range rangeIndex among the windows of the clip. */
        @JvmStatic
        fun getClipIndex(data: MediaSourceData, rangeIndex: Int) = rangeIndex
    }
}
