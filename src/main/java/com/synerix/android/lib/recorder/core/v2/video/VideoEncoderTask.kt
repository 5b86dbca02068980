/*
 * Runs a started, high-priority handler thread and lets a coroutine suspend until the encoder's
 * input surface can be read on that thread. awaitInputSurface stores a callback in prepareCallback
 * and posts a message, and the handler runs that callback, which resumes the caller with the
 * surface or an exception. The encoder field must be set before the message is handled, or the
 * caller gets an exception. EncoderCallbackProxy passes each callback to its delegate, and after
 * an end-of-stream output buffer it also releases the encoder and clears the field.
 */
package com.synerix.android.lib.recorder.core.v2.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.view.Surface
import codec.Encoder
import encoder.EncoderCallback
import java.nio.ByteBuffer
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class VideoEncoderTask {
    var thread: HandlerThread? = null
    var handler: Handler? = null
    var encoder: VideoEncoderV2? = null
    var prepareCallback: (() -> Unit)? = null
    var surfaceCallbackHolder: EncoderCallbackProxy? = null

    init {
        // The thread is started inside also() before the Handler is built, because a HandlerThread
        // only has a looper once it is running.
        thread = HandlerThread("VideoEncoderTask", Process.THREAD_PRIORITY_URGENT_DISPLAY).also { it.start() }
        handler = Handler(thread!!.looper) { msg ->
            when (msg.what) {
                // When a callback is set, invoke returns Unit, so let runs and the message counts
                // as handled; with no callback the chain is null and the handler falls through to
                // false. The callback is not cleared after it runs.
                MSG_AWAIT_INPUT_SURFACE -> prepareCallback?.invoke()?.let { return@Handler true }
            }
            false
        }
    }

    suspend fun awaitInputSurface(): Surface = suspendCoroutine {
        // Only the latest request is held, so a second call before this message runs replaces the
        // first. The exceptions below are raised on the handler thread and passed to the
        // continuation, which is resumed with either the surface or the exception.
        prepareCallback = {
            it.resumeWith(runCatching {
                val innerEncoder = encoder ?: throw IllegalStateException("MediaCodec getInputSurface is null, encoder = $encoder")
                innerEncoder.inputSurface ?: throw NullPointerException("not prepare yet")
            })
        }
        // The message carries only its what code; the work to run travels through the
        // prepareCallback field.
        val msg = Message.obtain()
        msg.what = MSG_AWAIT_INPUT_SURFACE
        handler?.sendMessage(msg)
    }


    inner class EncoderCallbackProxy(private val delegate: EncoderCallback) : EncoderCallback {

        override fun onInputBufferAvailable(encoder: Encoder, index: Int) {
            delegate.onInputBufferAvailable(encoder, index)
        }

        override fun onOutputBufferAvailable(encoder: Encoder, buffer: ByteBuffer?, info: MediaCodec.BufferInfo) {
            delegate.onOutputBufferAvailable(encoder, buffer, info)
            // The delegate sees the final buffer before the encoder is released, so it can still
            // write that buffer's data.
            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                this@VideoEncoderTask.encoder?.release()
                this@VideoEncoderTask.encoder = null
            }
        }

        override fun onOutputFormatChanged(encoder: Encoder, format: MediaFormat) {
            delegate.onOutputFormatChanged(encoder, format)
        }

        override fun onError(exception: Exception) {
            delegate.onError(exception)
        }
    }

    companion object {
        private const val MSG_AWAIT_INPUT_SURFACE = 4002
    }

}
