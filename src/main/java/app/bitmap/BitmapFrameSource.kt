/*
 * Turns one still image into a timed stream of identical RGBA frames. prepare decodes the source
 * image once, bounded by maxWidth and maxHeight, and keeps its raw pixels. nextFrame then hands
 * out that same pixel array with a timestamp that moves forward by a thirtieth of a second per
 * call until totalDuration is reached. release drops the pixels and rewinds, so prepare must run
 * again before frames carry data.
 */
package app.bitmap

import com.synerix.android.recorder.base.RecLogger
import android.content.Context

import text.StringBuilders

import com.synerix.android.lib.media.editor.bean.DataSource
import com.synerix.android.lib.media.info.AVPixelFormat
import com.synerix.android.lib.media.info.FrameData
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

import java.nio.ByteBuffer

import decoder.FrameDecoder

class BitmapFrameSource(val context: Context) : FrameDecoder {

    var source: DataSource? = null
    var positionMs = 0f
    val defaultDuration = 2000L

    /**
     * 动画的帧速率
     */
    private val frameRateMS = 1000f / 30

    /**
     * 设置最大图片宽度
     */
    var maxWidth = 720

    /**
     * 设置最大图片高度
     */
    var maxHeight = 1280

    var width = 0
    var height = 0
    var pixelData: Array<ByteArray>? = null

    override fun prepare() {
        val source = source?.uri ?: return
        // Returns early, leaving width, height and pixelData unchanged, when there is no source
        // uri or the image cannot be decoded.
        val outBitmap = BitmapSampler.decodeSampled(context, source, maxWidth, maxHeight)
            ?: return
        if (LogUtil.isLoggable(2)) {
            val message = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: ",
                "bitmap config: ${outBitmap.config.name} , width = ${outBitmap.width}, height = ${outBitmap.height}",
                "ImageDecoder"
            )
            if (LogUtil.bufferEnabled) {
                RecLogger.appendLog("ImageDecoder", message, LogUtil.logBuffer)
            }
            if (LogUtil.fileLogEnabled) {
                L.write("ImageDecoder", message)
            }
        }
        width = outBitmap.width
        height = outBitmap.height
        val buffer = ByteBuffer.allocate(outBitmap.byteCount)
        outBitmap.copyPixelsToBuffer(buffer)
        pixelData = arrayOf(buffer.array())
    }

    override fun nextFrame(): FrameData {
        val frame = FrameData()
        // Position grows by about 33.3 ms per call and is clamped to the total. For example, with
        // a 2000 ms total, the call that passes 2000 yields timestamp 2000 with isEnd true.
        positionMs += frameRateMS
        if (positionMs > totalDuration()) {
            positionMs = totalDuration().toFloat()
        }
        val scaledPTS = positionMs.toLong()
        frame.format = AVPixelFormat.AV_PIX_FMT_RGBA.value
        frame.width = width
        frame.height = height
        frame.timestamps = scaledPTS
        frame.data = pixelData
        frame.isEnd = scaledPTS >= totalDuration()
        return frame
    }

    fun totalDuration(): Long {
        return (source?.durationMs() ?: defaultDuration) + (source?.extraDurationMs() ?: 0L)
    }

    override fun release() {
        pixelData = null
        positionMs = 0f
    }
}
