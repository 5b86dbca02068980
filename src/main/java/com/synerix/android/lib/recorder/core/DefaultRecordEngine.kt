/*
 * Records the screen with the platform MediaRecorder. init opens the output file and builds and
 * prepares the recorder, keeping the video info that start later reads; start returns at once when
 * init left no recorder. start points a virtual display at the recorder's input surface and then
 * starts encoding. Every ending goes through stopRecorder, after which a finish state is reported
 * to the registered callback. An encoder error reaches the main-thread handler as message 5 and
 * ends the recording as a restart.
 */
package com.synerix.android.lib.recorder.core

import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import com.synerix.android.lib.recorder.impl.RecordParams
import com.synerix.android.lib.recorder.util.RecordDebugMonitor
import com.synerix.android.recorder.base.RecLogger
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * The default engine: the platform's MediaRecorder encodes what the virtual display shows, with
 * the mic when the recording takes sound, straight into the MP4.
 */
internal class DefaultRecordEngine(
    context: Context,
    recordParams: RecordParams,
    isBackup: Boolean,
) : RecorderEngine(context, recordParams, isBackup) {

    /** Takes the restart request (message 5) of the error listener. */
    var handler: Handler? = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 5) {
            // The recorder is stopped as an error, so a failing stop is not logged, and Restart is
            // reported so the agent can hand over to another engine.
            stopRecorder(true)
            getFinishRecordCallback()?.onAudioFrame(wrapRecordResult(createFinishState(true, false, false)))
        }
        // Returning true marks every message as handled, including ones other than 5.
        true
    }

    var startTime = 0L

    val engineType: String get() = getEngineName()

    private var recorder: MediaRecorder? = null
    private var output: ParcelFileDescriptor? = null
    private var info: VideoInfo? = null
    private var stopFailed = false

    override fun getEngineName() = "MediaRecorder"

    override fun init(): Throwable? = try {
        // Kept so that start can size the virtual display the same way as the encoder.
        val videoInfo = videoInfo.also { info = it }
        val uri = try {
            generateVideoOutputFd<Uri>()
        } catch (e: Exception) {
            // The toast is posted to the main thread and the exception is rethrown to the outer
            // catch, which returns it as the failure.
            handler?.post(ErrorToastRunnable(this, 0))
            throw e
        }
        // Truncates any existing file at the output path so that no old bytes remain behind the
        // new MP4.
        output = ParcelFileDescriptor.open(
            File(uri.path!!),
            ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE
        )
        val withAudio = isRecordAudio
        setSetupAudioRecord(withAudio)
        @Suppress("DEPRECATION")
        recorder = (if (Build.VERSION.SDK_INT >= 31) MediaRecorder(context) else MediaRecorder()).also { recorder = it }.apply {
            // MediaRecorder needs its sources set before the output format, and its encoders and
            // sizes after it.
            if (withAudio) setAudioSource(MediaRecorder.AudioSource.MIC)
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(output!!.fileDescriptor)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setVideoSize(videoInfo.videoWidth, videoInfo.videoHeight)
            setVideoFrameRate(videoInfo.fps)
            setVideoEncodingBitRate(videoInfo.bitRate)
            if (withAudio) {
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioChannels(channelCount)
                setAudioSamplingRate(AUDIO_SAMPLE_RATE)
                setAudioEncodingBitRate(AUDIO_BIT_RATE)
            }
            // The debug limit is in KB; for example, 2048 becomes 2,097,152 bytes.
            setMaxFileSize(if (RecordDebugMonitor.maxFileSize > 0) RecordDebugMonitor.maxFileSize * 1024 else MAX_FILE_SIZE)
            setOnErrorListener(RecorderErrorListener(this@DefaultRecordEngine))
            // Must come last; any failure here is caught below and cleaned up.
            prepare()
        }
        null
    } catch (e: Throwable) {
        RecLogger.error(TAG) { "init failed: $e" }
        // Frees whatever was opened before the failure.
        stopRecorder(true)
        e
    }

    override fun start() {
        val mediaRecorder = recorder ?: return
        try {
            // The surface exists only after prepare; the display is created before start so that
            // the encoder gets frames from its first moment.
            runBlocking { createVirtualDisplay(mediaRecorder.surface, info!!, handler, false) }
            mediaRecorder.start()
        } catch (e: Throwable) {
            stopRecorder(true)
            throw e
        }
        startTime = System.currentTimeMillis()
        setupSurfaceToVirtualDisplay()
        onStartRecord()
    }

    override fun pause() {
        pauseVirtualDisplay()
        // The display is paused first and resumed last, so the encoder never waits on a display
        // that is still feeding it.
        recorder?.pause()
    }

    override fun resume() {
        recorder?.resume()
        resumeVirtualDisplay()
    }

    override fun stop() {
        stopRecorder(false)
        // Reports Error when the MediaRecorder stop threw, and Normal otherwise.
        getFinishRecordCallback()?.onAudioFrame(wrapRecordResult(createFinishState(false, stopFailed, false)))
    }

    /** Ends the MediaRecorder and lets go of the display and the file; [error] when it failed. */
    fun stopRecorder(error: Boolean) {
        recorder?.let {
            // stop throws when nothing was encoded; the failure is recorded, and release still
            // runs.
            stopFailed = runCatching { it.stop() }.onFailure { e -> if (!error) RecLogger.error(TAG) { "stop failed: $e" } }.isFailure
            it.release()
        }
        recorder = null
        stopVirtualDisplay()
        releaseVirtualDisplay()
        runCatching { output?.close() }
        output = null
    }

    companion object {
        const val TAG = "MediaRecorderEngine"

        /** How a recording ended: restarted, failed, or to be tried again with the next engine. */
        fun createFinishState(restart: Boolean, error: Boolean, retry: Boolean): FinishState = when {
            // The first true flag wins, so (true, true, true) gives Restart and (false, true,
            // false) gives Error.
            restart -> FinishState.Restart
            retry -> FinishState.Retry
            error -> FinishState.Error
            else -> FinishState.Normal
        }
    }
}
