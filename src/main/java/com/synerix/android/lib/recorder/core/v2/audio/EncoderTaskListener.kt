package com.synerix.android.lib.recorder.core.v2.audio

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Message
import android.util.Log

import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

import java.nio.ByteBuffer

/**
 * Turns reader events into messages for the encoder task's handler, so frames are encoded on that
 * handler's thread.
 */
class EncoderTaskListener(private val reader: AudioReader) : AudioEncoderListener {

    override fun onError(t: Exception) {
        AudioReader.errorStop(reader, t)
    }

    override fun onFormatChanged(format: MediaFormat) = Unit

    override fun onBuffer(byteBuffer: ByteBuffer, audioInfo: MediaCodec.BufferInfo) =
        Unit


    override fun onStop() {
        // A reader that is not stopped first gets an end-of-stream frame so the encoder can
        // finish. A stopped reader only has its task released.
        if (!reader.stopped) {
            val encoderTask = reader.encoderTask
            encoderTask?.let {
                logV("AudioEncoderTask") {
                    "send end Frame"
                }
                val sourceFrame = it.SourceFrame().apply {
                    endOfStream = true
                }
                // The end frame is queued before release(). If the handler is null, nothing is
                // sent, but the task is still released.
                val msg = Message.obtain()
                // frame message handled by the encoder task
                msg.what = 10002
                msg.obj = sourceFrame
                it.handler?.sendMessage(msg)
                it.release()
            }
        } else {
            reader.encoderTask?.release()
        }
    }

    override fun onFrameReady(data: AudioChunkPair) {
        if (!reader.stopped) {
            val encoderTask = reader.encoderTask
            if (encoderTask == null || encoderTask.stopped || !encoderTask.released) {
                return
            }
            val sourceFrame = encoderTask.SourceFrame().apply {
                encoderTask.curFrameIndex = index
                // The block is passed by reference, not copied, so its contents must not be
                // reused before the encoder handles the message.
                audioFrame = data
                endOfStream = false
            }
            val msg = Message.obtain()
            // frame message handled by the encoder task
            msg.what = 10002
            msg.obj = sourceFrame
            // A null handler drops the frame silently.
            encoderTask.handler?.sendMessage(msg)
        }

    }

    override fun onResume() {
        // The stop callback is cleared after it runs, so each one set fires at most once.
        reader.onStopCallback?.invoke()
        reader.onStopCallback = null
    }

}

// Verbose log line prefixed with the thread name; also kept in memory or written by L when enabled.
private inline fun logV(tag: String, message: () -> String) {
    if (LogUtil.isLoggable(Log.VERBOSE)) {
        val text = "Thread[${Thread.currentThread().name}]: ${message()}"
        Log.v(tag, text)
        if (LogUtil.keepInMemory) {
            LogUtil.memoryLogs.add("$tag: $text")
        }
        if (LogUtil.writeToFile) {
            L.v(tag, text)
        }
    }
}
