/*
 * Encodes queued video frames into a GIF on a MessageWorker thread and writes it straight to a
 * file or content URI. A MSG_START message carrying the destination Uri opens the stream and
 * writes the GIF89a signature. The GifEncoder is kept only if that succeeds, and onStart reports
 * the outcome. MSG_FRAME messages then drain frameQueue, encode each frame with a delay taken from
 * timestamp gaps, report progress against totalTime, and re-post themselves while the queue is
 * empty. finishEncoding writes the trailer, closes the output and calls onFinish; the cancelled
 * and finished flags stop further frame work.
 */
package com.synerix.android.lib.media.fulleditor.save.export.gif

import android.content.Context
import android.net.Uri
import android.os.Message
import android.os.ParcelFileDescriptor
import com.synerix.android.recorder.base.RecLogger
import text.StringBuilders
import callback.FrameCallback
import com.synerix.android.lib.media.info.FrameData
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import app.save.exporter.MessageWorker
import gif.GifEncoder
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit

/**
 * context may be null; then only file URIs can be opened.
 */
class GifEncodeTask(private val context: Context?, callback: FrameCallback)
    : MessageWorker("GifEncodeTask") {

    private val listener: FrameCallback = callback

    /**
     * Set only after a successful MSG_START and cleared by finishEncoding; the frame loop exits
     * while it is null.
     */
    private var encoder: GifEncoder? = null

    /**
     * Sum of the timestamp gaps already encoded, in FrameData.timestamps units, compared with
     * totalTime for progress.
     */
    private var encodedTime: Int = 0
    /**
     * Set by the caller in the same units; zero or less keeps reported progress at 0.
     */
    var totalTime: Int = 0
    var finished = false

    /**
     * Volatile, so a write from another thread is seen by the worker loop, which checks it before
     * each frame.
     */
    @Volatile
    var cancelled = false

    /**
     * While this is null, poll yields null and MSG_FRAME keeps re-posting itself every 60 ms.
     */
    @Volatile
    var frameQueue : BlockingQueue<FrameData>? = null

    /**
     * Counts frames that were encoded without ending the file; an end or cancel reports success
     * only if it is above zero.
     */
    private var frameCount = 0

    /**
     * Holds -1 until the first frame arrives, so the first frame gets a delay of 0.
     */
    private var lastTimestamp = -1L

    companion object {
        const val MSG_START = 3001
        const val MSG_FRAME = 3002
    }

    // Verbose log line prefixed with the current thread name.
    private inline fun logVerbose(message: () -> String) {
        // The message lambda is evaluated only when verbose level 2 is loggable.
        if (LogUtil.isLoggable(2)) {
            val text = StringBuilders.buildLogLine("Thread[", Thread.currentThread().name, "]: ", message(), "GifEncodeTask")
            if (LogUtil.cacheLogs) {
                RecLogger.appendLog("GifEncodeTask", text, LogUtil.logCache)
            }
            if (LogUtil.printLogs) {
                L.log("GifEncodeTask", text)
            }
        }
    }

    override fun onMessage(msg: Message) {
        when (msg.what) {
            MSG_START -> {
                var started = true
                // A non-Uri obj counts as null, and the start fails.
                val uri = msg.obj as? Uri
                val gifEncoder = GifEncoder()
                if ("file" == uri?.scheme) {
                    val filePath = uri?.path;
                    logVerbose {
                        "file path = $filePath"
                    }
                    try {
                        // An unwritable path makes FileOutputStream throw FileNotFoundException,
                        // an IOException caught below, which leaves started false.
                        val stream = BufferedOutputStream(FileOutputStream(filePath))
                        gifEncoder.closeOutput = false
                        gifEncoder.output = stream
                        // GIF header
                        try {
                            // Writes the six-byte GIF89a signature one character code at a time;
                            // the first encoded frame writes the logical screen descriptor right
                            // after it.
                            for (ch in "GIF89a") {
                                gifEncoder.output.write(ch.code)
                            }
                        } catch (ex: IOException) {
                            ex.printStackTrace()
                            started = false
                        }
                        gifEncoder.active = started
                        // Set once the header is written, so finishEncoding closes the stream;
                        // the descriptor branch below does the same.
                        gifEncoder.closeOutput = true
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                        started = false
                    }
                    gifEncoder.active = started
                } else if (uri != null) {
                    var fileDescriptor: ParcelFileDescriptor? = null
                    if (context != null) {
                        try {
                            // Opens the content URI for writing; a descriptor that is not valid is
                            // closed and treated like an open failure.
                            fileDescriptor = context.contentResolver.openFileDescriptor(uri, "w")
                            if (fileDescriptor != null && !fileDescriptor.fileDescriptor.valid()) {
                                fileDescriptor.close()
                                fileDescriptor = null
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            fileDescriptor = null
                        }
                    }
                    if (fileDescriptor != null) {
                        // AutoCloseOutputStream also closes the descriptor when finishEncoding
                        // closes the stream.
                        val stream = ParcelFileDescriptor.AutoCloseOutputStream(fileDescriptor)
                        gifEncoder.closeOutput = false
                        gifEncoder.output = stream
                        // GIF header
                        try {
                            for (ch in "GIF89a") {
                                gifEncoder.output.write(ch.code)
                            }
                        } catch (ex: IOException) {
                            ex.printStackTrace()
                            started = false
                        }
                        gifEncoder.active = started
                        gifEncoder.closeOutput = true
                    } else {
                        started = false
                        LogUtil.error("GifEncodeTask") {
                            "start fail : fileDescriptor is null "
                        }
                    }
                } else {
                    started = false
                }
                logVerbose {
                    "start success = $started "
                }
                // A failed start drops the encoder, so any later MSG_FRAME exits at once.
                encoder = if (!started) null else gifEncoder
                listener.onStart(started)
            }
            MSG_FRAME -> {
                while (true) {
                    if (cancelled || encoder == null || finished) {
                        break
                    }
                    // Waits up to 10 ms for a frame; if none comes, the message is re-posted 60 ms
                    // later and onMessage returns, freeing the worker for other messages.
                    val frame = frameQueue?.poll(10L, TimeUnit.MILLISECONDS)
                    if (frame == null) {
                        handler.sendEmptyMessageDelayed(MSG_FRAME, 60L)
                        break
                    } else if (!frame.dataIsAvailable()) {
                        logVerbose {
                            "end frame, break , data $frame"
                        }
                        finishEncoding(frameCount > 0)
                        break
                    }


                    if (lastTimestamp < 0L) {
                        lastTimestamp = frame.timestamps
                    }
                    // For example, timestamps 1000 then 1040 give a delta of 40, and the GIF delay
                    // passed below becomes round(40 / 10) = 4, which GIF reads as hundredths of a
                    // second.
                    val delta = (frame.timestamps - lastTimestamp).toInt()
                    lastTimestamp = frame.timestamps

                    val startTime = System.currentTimeMillis()
                    val buffers = frame.data
                    // Encodes only when the encoder is active and the first buffer is non-null;
                    // otherwise frameResult is false and the file is finished.
                    val frameResult = encoder?.let { ke ->
                        buffers[0]?.let { byteBuffer ->
                            ke.active && encodeFrame(
                                    byteBuffer,
                                    frame.width,
                                    frame.height,
                                    Math.round(delta.toFloat() / 10f)
                            )
                        }
                    } ?: false
                    // Uses the time encoded before this frame: encodedTime 500 of totalTime 2000
                    // gives 25, and values above 100 are reported as 99.
                    val progress = if (totalTime > 0)
                        (encodedTime.toFloat() / totalTime * 100).toInt() else 0
                    listener.onProgress(if (progress > 100) 99 else progress)
                    encodedTime += delta

                    logVerbose {
                        "encode frame use ${System.currentTimeMillis() - startTime}"
                    }

                    // A failed encode or a frame flagged isEnd ends the file, passing the encode
                    // result as success.
                    if (!frameResult || frame.isEnd) {
                        finishEncoding(frameResult)
                        break
                    }
                    frameCount++
                }
                // A cancel that arrives before a normal finish still closes the file, with success
                // only if at least one frame and some time were encoded.
                if (!finished && cancelled) {
                    finishEncoding(frameCount > 0 && encodedTime > 0)
                }
            }
        }

    }

    /**
     * An uncaught exception on the worker is reported through onError, and the flag stops further
     * frame work.
     */
    override fun onUncaughtException(ex: Throwable) {
        super.onUncaughtException(ex)
        logVerbose {
            "uncaughtException: ${ex.message}"
        }
        listener.onError("GifEncodeTask", ex)
        cancelled = true
    }

    /**
     * Passes buffer to addFrame and then writes this frame's GIF blocks; it returns false on an
     * IOException or when there is no encoder.
     */
    private fun encodeFrame(
            buffer: ByteArray,
            width: Int,
            height: Int,
            delay: Int
    ): Boolean {
        var success = false
        encoder?.run {
            try {
                // Before started is set, takes the canvas size from the frame; a dimension below 1
                // falls back to 320 or 240.
                if (!started && (!active || firstFrame)) {
                    this.width = width
                    this.height = height
                    if (this.width < 1) {
                        this.width = 320
                    }
                    if (this.height < 1) {
                        this.height = 240
                    }
                    this.started = true
                }

                addFrame(buffer)

                // The first frame writes the logical screen descriptor: width, height, a packed
                // byte with the global colour table flag and size, background index 0, aspect 0,
                // then the palette padded with zeros to 768 bytes, or 256 RGB entries.
                if (firstFrame) {
                    writeShort(this.width)
                    writeShort(this.height)
                    output.write((0xf0 or globalPaletteSize).toInt())
                    output.write(0)
                    output.write(0)
                    output.write(palette, 0, palette.size)
                    for (i in 0 until (768 - palette.size)) {
                        output.write(0)
                    }
                }

                // Graphics Control Extension

                output.write(0x21)
                output.write(0xf9)
                // Block size 4 and packed byte 0 (no disposal, no transparency), then the delay,
                // transparent index 0 and the block terminator.
                output.write(4)
                output.write(0)
                writeShort(delay)
                output.write(0)
                output.write(0)

                // The image descriptor places the frame at 0,0, covering the whole canvas.
                output.write(0x2c)
                writeShort(0)
                writeShort(0)
                writeShort(this.width)
                writeShort(this.height)

                // The first frame uses the global table (packed byte 0); later frames set the
                // local colour table flag and write their own palette, padded to 768 bytes.
                if (firstFrame) {
                    output.write(0)
                } else {
                    output.write(0x80 or globalPaletteSize)
                }

                if (!firstFrame) {
                    output.write(palette, 0, palette.size)
                    for (i in 0 until (768 - palette.size)) {
                        output.write(0)
                    }
                }

                flushFrame()
                success = true
                // firstFrame is cleared only after every write succeeds.
                firstFrame = false
            } catch (e: IOException) {
            }
        }
        return success
    }


    /**
     * Sets finished and cancelled so the frame loop stops, writes the 0x3B trailer only while the
     * encoder is active, and reports a result that turns false if writing or closing fails.
     */
    fun finishEncoding(finishResult: Boolean) {
        var result = finishResult
        finished = true
        cancelled = true
        encoder?.takeIf {
            it.active
        }?.run {
            active = false
            try {
                output.write(0x3b)
                output.flush()
                if (closeOutput) {
                    output.close()
                }
            } catch (ex: IOException) {
                result = false
            }
        }
        // Dropping the encoder makes any later MSG_FRAME exit immediately.
        encoder = null
        listener.onFinish(result)
    }

}
