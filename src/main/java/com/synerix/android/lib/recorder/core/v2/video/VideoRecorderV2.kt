package com.synerix.android.lib.recorder.core.v2.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.Surface
import codec.Encoder
import com.synerix.android.lib.recorder.core.VideoInfo
import com.synerix.android.lib.recorder.core.muxer.VidmaHandlerCallback
import com.synerix.android.lib.recorder.core.v2.FrameClock
import com.synerix.android.lib.recorder.core.v2.FrameDispatcher
import com.synerix.android.lib.recorder.core.v2.RecordStreamController
import com.synerix.android.lib.recorder.core.v2.RecordSynClock
import encoder.EncoderCallback
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The video half of a MediaCodec recording: runs the H.264 encoder whose surface the virtual
 * display draws into, and hands each encoded frame, timed by the frame clock, to [sink].
 */
class VideoRecorderV2(private val info: VideoInfo, private val sink: Sink) : EncoderCallback {

    /** Where the encoded video goes. */
    interface Sink {
        fun onVideoFormat(format: MediaFormat)
        fun onVideoFrame(buffer: ByteBuffer, info: MediaCodec.BufferInfo)
        fun onVideoError(e: Exception)
    }

    val task = VideoEncoderTask()
    private val thread = HandlerThread("VideoRecorderV2").apply { start() }
    private val handler = Handler(thread.looper, VidmaHandlerCallback(this, 2))
    private val endOfStream = CountDownLatch(1)
    private var started = false

    /** Makes the encoder and waits for the surface to draw into. */
    suspend fun start(): Surface {
        val encoder = VideoEncoderV2(info, task.EncoderCallbackProxy(this))
        task.encoder = encoder
        encoder.prepare(task.handler!!)
        return task.awaitInputSurface()
    }

    /** A key frame next, so the video plays on cleanly after a pause. */
    fun requestSyncFrame() {
        handler.sendEmptyMessage(MSG_SYNC_FRAME)
    }

    /** Ends the stream and waits (a while) for its last frame. */
    fun stop() {
        handler.sendEmptyMessage(MSG_END_OF_STREAM)
        endOfStream.await(2, TimeUnit.SECONDS)
        task.encoder?.release()
        task.encoder = null
        thread.quitSafely()
        task.thread?.quitSafely()
    }

    override fun onInputBufferAvailable(encoder: Encoder, index: Int) = Unit

    override fun onOutputFormatChanged(encoder: Encoder, format: MediaFormat) = sink.onVideoFormat(format)

    override fun onOutputBufferAvailable(encoder: Encoder, buffer: ByteBuffer?, info: MediaCodec.BufferInfo) {
        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            endOfStream.countDown()
            return
        }
        if (buffer == null || info.size == 0 || info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) return
        // Frames drawn while paused are dropped
        if (!FrameClock.running) return
        if (!started) {
            started = true
            RecordSynClock.onVideoStarted()
            RecordStreamController.alignVideoStream()
        }
        val timed = MediaCodec.BufferInfo().apply {
            set(info.offset, info.size, FrameDispatcher.ptsOf(info.presentationTimeUs), info.flags)
        }
        sink.onVideoFrame(buffer, timed)
    }

    override fun onError(exception: Exception) = sink.onVideoError(exception)

    companion object {
        private const val MSG_END_OF_STREAM = 1
        private const val MSG_SYNC_FRAME = 2

        fun handleMessage(recorder: VideoRecorderV2, msg: Message) {
            val codec = recorder.task.encoder?.codec ?: return
            runCatching {
                when (msg.what) {
                    MSG_END_OF_STREAM -> codec.signalEndOfInputStream()
                    MSG_SYNC_FRAME -> codec.setParameters(Bundle().apply { putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0) })
                }
            }
        }
    }
}
