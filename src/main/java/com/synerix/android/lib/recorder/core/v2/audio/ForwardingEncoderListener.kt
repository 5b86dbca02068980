/*
 * Passes stop, format, buffer and error events from the encoder straight to the task's callback,
 * and drops them while callback is null. Frame-ready and resume events are ignored.
 */
package com.synerix.android.lib.recorder.core.v2.audio

import android.media.MediaCodec
import android.media.MediaFormat

import java.nio.ByteBuffer

internal class ForwardingEncoderListener(val task: AudioEncoderTask) : AudioEncoderListener {

    override fun onStop() {
        task.callback?.onStop()
    }

    override fun onFrameReady(data: AudioChunkPair) = Unit

    override fun onResume() = Unit

    override fun onFormatChanged(format: MediaFormat) {
        task.callback?.onFormatChanged(format)
    }

    override fun onBuffer(byteBuffer: ByteBuffer, audioInfo: MediaCodec.BufferInfo) {
        task.callback?.onBuffer(byteBuffer, audioInfo)
    }

    override fun onError(t: Exception) {
        task.callback?.onError(t)
    }
}
