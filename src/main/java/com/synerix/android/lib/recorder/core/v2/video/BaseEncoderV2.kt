package com.synerix.android.lib.recorder.core.v2.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import app.lookup.CodecWrapper
import codec.Encoder
import encoder.EncoderCallback

/** An encoder on MediaCodec's callbacks: made from a format, it reports through [callback] on [handler]'s thread. */
abstract class BaseEncoderV2(val callback: EncoderCallback) : Encoder, CodecWrapper {

    override var codec: MediaCodec? = null

    protected abstract fun createFormat(): MediaFormat

    /** Called between configure and start, e.g. to take the input surface. */
    protected open fun onConfigured(codec: MediaCodec) = Unit

    fun prepare(handler: Handler) {
        val format = createFormat()
        val mediaCodec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME)!!)
        mediaCodec.setCallback(object : MediaCodec.Callback() {
            override fun onInputBufferAvailable(codec: MediaCodec, index: Int) =
                callback.onInputBufferAvailable(this@BaseEncoderV2, index)

            override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
                callback.onOutputBufferAvailable(this@BaseEncoderV2, runCatching { codec.getOutputBuffer(index) }.getOrNull(), info)
                runCatching { codec.releaseOutputBuffer(index, false) }
            }

            override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) = callback.onError(e)

            override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) =
                callback.onOutputFormatChanged(this@BaseEncoderV2, format)
        }, handler)
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec = mediaCodec
        onConfigured(mediaCodec)
        mediaCodec.start()
    }

    open fun release() {
        codec?.let {
            runCatching { it.stop() }
            it.release()
        }
        codec = null
    }
}
