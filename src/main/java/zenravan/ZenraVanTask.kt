/*
 * Decodes video frames on a MessageWorker thread, driven by message codes. 20001 opens a
 * VideoFrameDecoder for a DataSource, 20002 pumps decoded frames into frameQueue, 2004 retries a
 * frame the queue refused, and 2003 releases the decoder. frameQueue must be assigned before
 * pumping, since pumpFrames does nothing while it is null. pumpFrames handles rate limiting,
 * end-of-stream marking and back-pressure: it passes refused frames to sendDelayedFrame, so the
 * handler retries them later instead of blocking. The volatile stopped flag, set by stopDecoding,
 * ends both pumping and retries, and callback is told about preparation and errors.
 */
package zenravan

import android.content.Context
import android.os.Message
import app.media.VideoFrameDecoder
import callback.FrameCallback as DecodeListener
import app.save.exporter.MessageWorker
import com.synerix.android.lib.media.editor.bean.DataSource
import com.synerix.android.lib.media.info.AVPixelFormat
import com.synerix.android.lib.media.info.FrameData
import com.synerix.android.recorder.base.RecLogger as LogCollector
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.max

class ZenraVanTask(
    val context: Context,
    val callback: DecodeListener?
) : MessageWorker("ZenraVanTask") {

    /**
     * Volatile because it is assigned from outside the worker thread. A null queue stops
     * pumpFrames at once and makes each 2004 offer count as refused.
     */
    @Volatile
    var frameQueue: BlockingQueue<FrameData>? = null

    /**
     * stopDecoding sets this to true; once true, pumpFrames exits and 2004 retries skip their
     * work.
     */
    @Volatile
    var stopped = false

    var decoder: VideoFrameDecoder? = null

    /**
     * Length of the requested range in ms, or the decoder's duration when the range is empty or
     * reversed.
     */
    @Volatile
    var rangeLength = 0

    override fun onMessage(msg: Message) {
        when (msg.what) {
            // open the decoder for the given data source
            20001 -> {
                val data = msg.obj
                if (data is DataSource) {
                    val inFile = data.uri
                    // Only the first range is used; with no ranges both ends default to 0.
                    val fromMs = data.ranges?.firstOrNull()?.startMs ?: 0

                    val toMs = data.ranges?.firstOrNull()?.endMs ?: 0

                    // A range of 1000..4000 gives 3000. Zero or negative is replaced by the
                    // decoder's duration once it is ready.
                    rangeLength = toMs - fromMs
                    val decodeParams = VideoFrameDecoder.DecodeParams().apply {
                        this.uri = inFile
                        this.targetSize = 320
                        this.startTime = fromMs.toLong()
                        this.duration = rangeLength.toLong()
                        this.pixelFormat = AVPixelFormat.AV_PIX_FMT_BGR24
                    }
                    val decoder = VideoFrameDecoder(context).apply {
                        open(decodeParams)
                    }
                    // Only a ready decoder is stored; a failed one is released in the else branch
                    // and this.decoder is left as it was.
                    if (decoder.ready) {
                        this.decoder = decoder

                        if (rangeLength <= 0) {
                            // Prefers the decoder's own duration, then videoInfo's duration, else
                            // 0.
                            rangeLength = decoder.duration.let {
                                if (it > 0) it.toInt()
                                else decoder.videoInfo?.duration?.toInt() ?: 0
                            }
                        }

                        if (fromMs > 0) {
                            this.decoder?.let {
                                // Seeks to fromMs, but never before the decoder's startTime.
                                it.seekTo(max(fromMs.toLong(), it.startTime), false)
                            }
                        }
                    }else {
                        if (RecLogger.isLoggable(2)) {
                            val message = "Thread[${Thread.currentThread().name}]: create decoder fail"
                            if (RecLogger.collectLogs) {
                                LogCollector.collect("GifExportTask", message, RecLogger.collectedLogs)
                            }
                            if (RecLogger.persistLogs) {
                                L.verbose("GifExportTask", message)
                            }
                        }
                        decoder.release()
                    }
                    // Reports whether this.decoder is set after the attempt.
                    callback?.onDecoderPrepared(this.decoder != null)
                }
            }
            // end of decoding
            2003 -> {
                // Clearing the field ends the pump loop and makes later 2004 retries skip.
                decoder?.release()
                decoder = null
            }
            // queue a frame again after a failed offer
            2004 -> {
                if (RecLogger.isLoggable(5)) {
                    val message = "Thread[${Thread.currentThread().name}]: restart"
                    if (RecLogger.collectLogs) {
                        LogCollector.collect("ZenraVanTask", message, RecLogger.collectedLogs)
                    }
                    if (RecLogger.persistLogs) {
                        L.warn("ZenraVanTask", message)
                    }
                }
                val frameDataRestart = msg.obj as FrameData
                // The offer waits up to 10 ms. An accepted non-end frame resumes pumping, an
                // accepted end frame finishes, and a refused frame is retried after 300 ms.
                if (!stopped) {
                    if (decoder != null) {
                        try {
                            val offer: Boolean = frameQueue?.offer(
                                frameDataRestart,
                                10L,
                                TimeUnit.MILLISECONDS
                            )
                                ?: false
                            if (offer && !frameDataRestart.isEnd()) {
                                pumpFrames()
                            }else if (!offer) {
                                sendDelayedFrame(frameDataRestart, 300)
                            }
                        } catch (e: Exception) {
                            // Any failure is reported to callback and stops further decoding.
                            e.printStackTrace()
                            callback?.onError("ZenraVanTask", e)
                            stopDecoding()
                        }
                    }
                }
            }
            // decode the next frames
            20002 -> {
                pumpFrames()
            }
            else -> {

            }
        }
    }

    fun pumpFrames() {
        // Starts 100 below zero so a first frame at timestamp 0 passes: 0 - (-100) = 100 ≥ 100.
        var offset = -100L
        var end = false
        var frameData: FrameData?
        while (!stopped && decoder != null && frameQueue != null && !end) {
            frameData = decoder?.readFrame()
            // A missing or unavailable frame becomes an end marker, so the queue always receives
            // an end frame when decoding runs out.
            if (frameData == null || !frameData.dataIsAvailable()) {
                if (frameData == null) {
                    frameData = FrameData()
                }
                frameData.setEnd(true)
            }
            // end is captured before the filter, so the loop exits right after the end frame.
            // Frames at 0, 40, 80 and 120 ms queue only 0 and 120; an end frame bypasses the gap
            // check.
            end = frameData!!.isEnd()
            // frames less than 100 ms after the last queued one are skipped
            if (frameData.getTimestamps() - offset >= 100 || frameData.isEnd()) {
                if (end && RecLogger.isLoggable(4)) {
                    val message = "Thread[${Thread.currentThread().name}]: frameData is end,finish decoding video"
                    if (RecLogger.collectLogs) {
                        LogCollector.collect("ZenraVanTask", message, RecLogger.collectedLogs)
                    }
                    if (RecLogger.persistLogs) {
                        L.info("ZenraVanTask", message)
                    }
                }
                offset = frameData.getTimestamps()
                // A refusal defers the frame by 500 ms as a 2004 message and returns, freeing the
                // worker thread; the retry resumes pumping once the frame fits.
                val offer = frameQueue?.offer(frameData, 10, TimeUnit.MILLISECONDS) ?: false
                if (!offer) {
                    sendDelayedFrame(frameData, 500)
                    return
                }
            }
        }
    }

    /**
     * Posts message 2004 with the frame as obj through the inherited handler, so the retry runs
     * later on the same worker thread.
     */
    fun sendDelayedFrame(frameData: FrameData?, delay: Long) {
        if (RecLogger.isLoggable(2)) {
            val message = "Thread[${Thread.currentThread().name}]: offerDelayFrame"
            if (RecLogger.collectLogs) {
                LogCollector.collect("ZenraVanTask", message, RecLogger.collectedLogs)
            }
            if (RecLogger.persistLogs) {
                L.verbose("ZenraVanTask", message)
            }
        }
        val msg = Message.obtain()
        msg.what = 2004
        msg.obj = frameData
        handler.sendMessageDelayed(msg, delay)
    }

    /**
     * Calls super first, then reports to callback and stops; the decoder itself stays open until a
     * 2003 message.
     */
    override fun onUncaughtException(e: Throwable) {
        super.onUncaughtException(e)
        if (RecLogger.isLoggable(2)) {
            val message = "Thread[${Thread.currentThread().name}]: " + ("uncaughtException: " + e.message)
            if (RecLogger.collectLogs) {
                LogCollector.collect("ZenraVanTask", message, RecLogger.collectedLogs)
            }
            if (RecLogger.persistLogs) {
                L.verbose("ZenraVanTask", message)
            }
        }
        callback?.onError("ZenraVanTask", e)
        stopDecoding()
    }

    /**
     * Logs and sets the flag only on the first call; it does not release the decoder.
     */
    fun stopDecoding() {
        if (!stopped) {
            if (RecLogger.isLoggable(2)) {
                val message = "Thread[${Thread.currentThread().name}]: stop"
                if (RecLogger.collectLogs) {
                    LogCollector.collect("ZenraVanTask", message, RecLogger.collectedLogs)
                }
                if (RecLogger.persistLogs) {
                    L.verbose("ZenraVanTask", message)
                }
            }
            stopped = true
        }
    }
}
