package com.synerix.android.lib.recorder.core.v2

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import app.lookup.CodecWrapper
import com.synerix.android.lib.recorder.core.FinishState
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.lib.recorder.core.RecorderEngine
import com.synerix.android.lib.recorder.core.VideoInfo
import com.synerix.android.lib.recorder.core.muxer.Mp4MuxerImpl
import com.synerix.android.lib.recorder.core.muxer.MuxerCallback
import com.synerix.android.lib.recorder.core.v2.audio.AudioEncoderCallback
import com.synerix.android.lib.recorder.core.v2.audio.AudioReader
import com.synerix.android.lib.recorder.core.v2.audio.AudioRecorderV2
import com.synerix.android.lib.recorder.core.v2.video.BaseEncoderV2
import com.synerix.android.lib.recorder.core.v2.video.VideoRecorderV2
import com.synerix.android.lib.recorder.impl.RecordParams
import com.synerix.android.recorder.base.RecLogger
import kotlinx.coroutines.runBlocking
import state.RecordState
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.TimeUnit

/**
 * The MediaCodec engine: H.264 from the virtual display's surface and AAC from the mic and/or the
 * internal sound, written by the recorder's own MP4 muxer (which keeps the repair data of an
 * unfinished file).
 */
internal class RecordEngineV2(
    context: Context,
    recordParams: RecordParams,
    isBackup: Boolean,
) : RecorderEngine(context, recordParams, isBackup), VideoRecorderV2.Sink, AudioEncoderCallback {

    /** How a recording was started: by a command, or again after a failed engine. */
    enum class CreateAction(val channel: String) {
        CMD("cmd"),
        RETRY("retry")
    }

    private var info: VideoInfo? = null
    private var output: ParcelFileDescriptor? = null
    private var muxer: Mp4MuxerImpl? = null
    private var video: VideoRecorderV2? = null
    private var audio: AudioReader? = null

    @Volatile
    private var videoTrack = -1

    @Volatile
    private var audioTrack = -1
    private val fileClosed = CountDownLatch(1)

    /** An encoder's error: the recording stops and ends as failed. */
    @Volatile
    private var encoderError: Exception? = null

    override fun getEngineName() = "MediaCodec"

    override fun init(): Throwable? = try {
        info = videoInfo
        val uri = generateVideoOutputFd<Uri>()
        val fd = ParcelFileDescriptor.open(
            File(uri.path!!),
            ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE
        )
        output = fd
        muxer = Mp4MuxerImpl(context).apply {
            prepare(context, uri, fd, false)
            listener = object : MuxerCallback {
                override fun onStart() = Unit
                override fun onStop() = Unit
                override fun setMuted(z: Boolean) = fileClosed.countDown()
                override fun onResume() = Unit
                override fun onPause() = Unit
            }
        }
        null
    } catch (e: Throwable) {
        RecLogger.error(TAG) { "init failed: $e" }
        runCatching { output?.close() }
        e
    }

    override fun start() {
        val videoInfo = info ?: return
        val withAudio = isRecordAudio && !RecordState.recorderWithoutAudio
        RecordSynClock.reset(withAudio)
        RecordStreamController.barrier = if (withAudio) CyclicBarrier(2) else null
        val recorder = VideoRecorderV2(videoInfo, this).also { video = it }
        try {
            val surface = runBlocking { recorder.start() }
            runBlocking { createVirtualDisplay(surface, videoInfo, Handler(Looper.getMainLooper()), false) }
        } catch (e: Throwable) {
            // The agent moves on to the next engine: this one lets go of what it opened.
            RecordStreamController.resetBarrier()
            recorder.stop()
            releaseVirtualDisplay()
            muxer?.release()
            runCatching { output?.close() }
            throw e
        }
        setupSurfaceToVirtualDisplay()
        if (withAudio) {
            audio = AudioRecorderV2.startReader(recordParams.config.audioSource, channelCount, this)
            setSetupAudioRecord(audio != null)
            if (audio == null) RecordStreamController.resetBarrier()
        }
        onStartRecord()
    }

    override fun pause() {
        pauseVirtualDisplay()
        audio?.pause()
    }

    override fun resume() {
        resumeVirtualDisplay()
        audio?.resume()
        video?.requestSyncFrame()
    }

    override fun stop() {
        RecordStreamController.resetBarrier()
        audio?.let {
            it.stop()
            it.encoderTask?.thread?.join(2000)
        }
        video?.stop()
        stopVirtualDisplay()
        releaseVirtualDisplay()
        muxer?.release()
        fileClosed.await(5, TimeUnit.SECONDS)
        runCatching { output?.close() }
        val error = encoderError
        getFinishRecordCallback()?.onAudioFrame(wrapRecordResult(if (error == null) FinishState.Normal else FinishState.Error, forceFinishMsg = error?.toString()))
    }

    override fun onVideoFormat(format: MediaFormat) {
        val mp4 = muxer ?: return
        videoTrack = mp4.addVideoTrack(format)
        mp4.start()
    }

    override fun onVideoFrame(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        if (videoTrack >= 0) muxer?.writeSampleData(videoTrack, info, buffer)
    }

    override fun onVideoError(e: Exception) = onError(e)

    override fun onFormatChanged(codecWrapper: CodecWrapper, mediaFormat: MediaFormat) {
        audioTrack = muxer?.addAudioTrack(mediaFormat) ?: -1
    }

    override fun onEncodedBuffer(codecWrapper: CodecWrapper, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        if (audioTrack < 0 || bufferInfo.size == 0 || bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) return
        muxer?.writeSampleData(audioTrack, bufferInfo, byteBuffer)
    }

    override fun onEncoderStarted(baseEncoderV2: BaseEncoderV2) = Unit

    override fun onEndOfStream() = Unit

    override fun onError(exc: Exception) {
        RecLogger.error(TAG) { "encoder error: $exc" }
        encoderError = exc
        RecorderAgent.stop()
    }

    companion object {
        private const val TAG = "RecordEngineV2"
    }
}
