package app.save.export

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.media.VideoFrameDecoder
import app.save.exporter.MessageWorker
import app.video.model.DecodedFrame
import app.video.model.VideoInfo
import com.synerix.android.lib.media.editor.bean.Range
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.info.AVInfo
import com.synerix.android.lib.media.info.AVPixelFormat
import com.synerix.android.lib.media.info.FrameData
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import tools.MediaUtils

/**
 * Decodes the clips of a video export one after another, trimmed to their ranges and at their
 * speed, into RGBA frames on one timeline at the first video's frame rate (a photo is held for its
 * duration), and puts them on the queue for the encoder, the last one marked end. It first reports
 * the output's size, rate and length to the listener. Message 1004 stops it.
 */
internal open class VideoDecodeTask(
    val context: Context,
    val params: SaveParams,
    private val queue: ArrayBlockingQueue<DecodedFrame>,
    @JvmField var listener: SaveTaskListener?
) : MessageWorker("VideoDecodeTask") {
    @JvmField
    @Volatile
    var stopRequested = false
    @JvmField
    @Volatile
    var finished = false
    private var frameRate = 30

    init {
        // The exporter builds its encode side on the main thread right after this task; decoding
        // starts once that is done, so the first report finds it.
        Handler(Looper.getMainLooper()).post { postMessage(1001, null) }
    }

    override fun onMessage(message: Message) {
        when (message.what) {
            1001 -> decode()
            1004 -> thread.quitSafely()
        }
    }

    private fun ranges(clip: MediaSourceData, info: AVInfo): List<Range> =
        clip.ranges?.takeIf { it.isNotEmpty() } ?: listOf(Range(0, (if (clip.isImage()) clip.duration else info.duration).toInt()))

    private fun decode() {
        val clips = params.dataSources
        val infos = clips.map { clip -> AVInfo().also { if (!clip.isImage()) MediaUtils.loadAvInfo(context, clip.uri, it) } }
        val first = infos.firstOrNull { it.hasVideo }
        if (first == null) {
            listener?.onError(IOException("no video to export"))
            return
        }
        if (first.frameRate > 0) frameRate = first.frameRate
        val lengths = clips.mapIndexed { i, clip -> (ranges(clip, infos[i]).sumOf { (it.end - it.start).toLong() } / clip.speed).toLong() }
        val turned = first.videoRotation % 180 != 0
        listener?.onPrepared(VideoInfo().apply {
            width = if (turned) first.height else first.width
            height = if (turned) first.width else first.height
            bitrate = first.bitrate.toLong()
            rotation = first.videoRotation
            duration = lengths.sum()
            frameRate = this@VideoDecodeTask.frameRate
        })
        var offset = 0L
        for ((i, clip) in clips.withIndex()) {
            if (clip.isImage()) image(clip, offset, lengths[i]) else video(clip, ranges(clip, infos[i]), offset)
            if (stopRequested || finished) return
            offset += lengths[i]
        }
        put(FrameData().apply {
            setTimestamps(offset)
            setEnd(true)
        })
    }

    private fun video(clip: MediaSourceData, ranges: List<Range>, start: Long) {
        var offset = start
        for (range in ranges) {
            val decoder = VideoFrameDecoder(context)
            decoder.open(VideoFrameDecoder.DecodeParams().apply {
                uri = clip.uri
                startTime = range.start.toLong()
                duration = (range.end - range.start).toLong()
                frameRate = (this@VideoDecodeTask.frameRate / clip.speed).toInt().coerceAtLeast(1)
                pixelFormat = AVPixelFormat.AV_PIX_FMT_RGBA
            })
            // The decoder seeks to its start on open too: the first frame read is the range's.
            decoder.decoder?.seekTo(range.start, false)
            while (!stopRequested && !finished) {
                val frame = decoder.readFrame() ?: break
                // The end frame lies at the range's end, or repeats the last frame once the clip runs out.
                if (frame.isEnd) break
                frame.setTimestamps(offset + ((frame.timestamps - range.start) / clip.speed).toLong())
                put(frame)
            }
            decoder.release()
            offset += ((range.end - range.start) / clip.speed).toLong()
        }
    }

    /** A photo held for length ms at the frame rate. */
    private fun image(clip: MediaSourceData, start: Long, length: Long) {
        val bitmap = clip.uri?.let { uri ->
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }?.copy(Bitmap.Config.ARGB_8888, false) ?: return
        val rgba = ByteBuffer.allocate(bitmap.byteCount)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        for (c in pixels) rgba.put((c shr 16).toByte()).put((c shr 8).toByte()).put(c.toByte()).put((c ushr 24).toByte())
        var t = 0L
        while (t < length && !stopRequested && !finished) {
            put(FrameData().apply {
                setData(arrayOf(rgba.array()))
                setWidth(bitmap.width)
                setHeight(bitmap.height)
                setTimestamps(start + t)
            })
            t += 1000L / frameRate
        }
    }

    private fun put(frame: FrameData) {
        val item = DecodedFrame(frame)
        while (!stopRequested && !finished) {
            if (queue.offer(item, 50, TimeUnit.MILLISECONDS)) return
        }
    }
}
