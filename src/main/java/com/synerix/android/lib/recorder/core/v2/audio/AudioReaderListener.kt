/*
 * Relays encoder output from an AudioEncoderListener to the reader's own encoderListener, passing
 * the reader's encoderTask with each call. Format changes and encoded buffers are forwarded.
 * Errors go to AudioReader.errorStop. Stop, frame-ready and resume events do nothing here. Both
 * forwarding paths dereference encoderTask with !!, so the reader must hold a task before the
 * encoder reports any format or output.
 */
package com.synerix.android.lib.recorder.core.v2.audio

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log

import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

import java.nio.ByteBuffer

class AudioReaderListener(private val reader: AudioReader) : AudioEncoderListener {

    override fun onStop() {
        //IGNORED
    }

    override fun onFrameReady(data: AudioChunkPair) {

    }

    override fun onResume() = Unit

    override fun onFormatChanged(format: MediaFormat) {
        logV("AudioReader") {
            "output format: $format"
        }
        reader.encoderListener?.onFormatChanged(
            reader.encoderTask!!, format
        )
    }

    override fun onError(t: Exception) {
        logV("AudioReader") {
            "out put error： $t"
        }
        AudioReader.errorStop(reader, t)
    }


    override fun onBuffer(byteBuffer: ByteBuffer, audioInfo: MediaCodec.BufferInfo) {
        reader.apply {
            // debug
            val debugLimit = 50
            // The reader's stateCode acts as a counter here. Only the first 50 buffers are logged,
            // and after that stateCode stays at 50.
            if (stateCode < debugLimit) {
                stateCode++
                logV("AudioReader") {
                    val bufferInfoPts = audioInfo.presentationTimeUs
                    val bufferInfoSize = audioInfo.size
                    "encode onFrameOutput pts = $bufferInfoPts size = $bufferInfoSize"
                }
            }
            // Every buffer is forwarded, whether or not it was logged. The ByteBuffer and
            // BufferInfo go through unchanged.
            encoderListener?.onEncodedBuffer(encoderTask!!, byteBuffer, audioInfo)
        }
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
