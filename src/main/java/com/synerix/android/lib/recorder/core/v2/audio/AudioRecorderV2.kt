package com.synerix.android.lib.recorder.core.v2.audio

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import analytics.Analytics
import com.synerix.android.lib.recorder.core.muxer.VidmaHandlerCallback
import com.synerix.android.lib.recorder.core.v2.RecordStreamController
import com.synerix.android.lib.recorder.core.v2.RecordSynClock
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.app.SimpleAudioSource
import encoder.EncoderConfig

/**
 * The sound of a MediaCodec recording: reads the mic, the internal playback or both (on its own
 * thread), and hands each block, timed by the samples read, to [listener] for mixing and encoding.
 */
internal class AudioRecorderV2(
    private val source: SimpleAudioSource,
    private val params: AudioParams,
    private val listener: AudioEncoderListener,
) {
    /** Another app took the mic away from this recording. */
    @JvmField
    @Volatile
    var clientSilenced = false

    /** The mic's record, or the only one. */
    @JvmField
    var audioRecord: VidmaAudioRecord? = null

    /** The internal sound's record when the mic is recorded too. */
    private var internalRecord: VidmaAudioRecord? = null

    private val thread = HandlerThread("AudioRecorderV2").apply { start() }
    private val handler = Handler(thread.looper, VidmaHandlerCallback(this, 1))

    @Volatile
    private var paused = false

    @Volatile
    private var stopped = false
    private var startNanos = 0L
    private var framesRead = 0L
    private var started = false

    /** Opens the records for the source; false when one cannot be opened. */
    fun start(): Boolean {
        val mic = source == SimpleAudioSource.MIC || source == SimpleAudioSource.MIC_AND_INTERNAL
        val first = VidmaAudioRecord()
        if (!first.createAudioRecord(if (mic) SimpleAudioSource.MIC else source, params)) return false
        audioRecord = first
        if (source == SimpleAudioSource.MIC_AND_INTERNAL) {
            val internal = VidmaAudioRecord()
            if (internal.createAudioRecord(SimpleAudioSource.INTERNAL, params)) {
                internalRecord = internal
            } else {
                RecLogger.warning(TAG) { "no internal sound: only the mic is recorded" }
            }
        }
        if (mic) first.registerRecordingCallback(RecordingConfigListener(this))
        audioRecord?.startRecording()
        internalRecord?.startRecording()
        startNanos = SystemClock.elapsedRealtimeNanos()
        handler.sendEmptyMessage(MSG_READ)
        return true
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        listener.onResume()
    }

    /** Stops reading; the listener hears onStop on the reading thread. */
    fun stop() {
        stopped = true
        handler.sendEmptyMessage(MSG_STOP)
    }

    fun handleClientSilenced() {
        RecLogger.warning(TAG) { "the mic was taken by another app" }
        Analytics.logEvent("dev_audio_client_silenced")
    }

    private fun read() {
        if (stopped) return
        val micChunk = audioRecord?.readAudio()?.copy(AppPrefs.getMicVolume())
        val internalChunk = internalRecord?.readAudio()?.copy(AppPrefs.getSoundVolume())
        val read = micChunk ?: internalChunk
        if (read == null) {
            handler.sendEmptyMessage(MSG_READ)
            return
        }
        val frames = read.bytes.size / (2 * read.channels)
        if (!paused) {
            if (!started) {
                started = true
                RecordSynClock.onAudioStarted()
                RecordStreamController.alignAudioStream()
            }
            val timestamp = framesRead * 1_000_000L / params.sampleRate
            framesRead += frames
            val mixMic = source != SimpleAudioSource.INTERNAL
            listener.onFrameReady(
                AudioChunkPair(if (mixMic) micChunk else null, if (mixMic) internalChunk else micChunk, params.channels, timestamp)
            )
        }
        // Reads return as soon as data is there; a source that has it at once is held to real time.
        val aheadMs = (framesRead * 1000L / params.sampleRate) - (SystemClock.elapsedRealtimeNanos() - startNanos) / 1_000_000
        if (aheadMs > 20 && !paused) {
            handler.sendEmptyMessageDelayed(MSG_READ, aheadMs - 10)
        } else {
            handler.sendEmptyMessage(MSG_READ)
        }
    }

    private fun VidmaAudioRecord.AudioChunk.copy(volumePercent: Int): AudioBufferRef? {
        val bytes = data ?: return null
        if (bytesRead <= 0) return null
        return AudioBufferRef(bytes.copyOf(bytesRead), volumePercent / 100f, AudioFormat.ENCODING_PCM_16BIT, channelCount)
    }

    private fun release() {
        handler.removeMessages(MSG_READ)
        audioRecord?.releaseRecorder()
        internalRecord?.releaseRecorder()
        audioRecord = null
        internalRecord = null
        listener.onStop()
        thread.quitSafely()
    }

    companion object {
        private const val TAG = "AudioRecorderV2"
        private const val MSG_READ = 1
        private const val MSG_STOP = 2

        fun handleMessage(recorder: AudioRecorderV2, msg: Message) {
            when (msg.what) {
                MSG_READ -> recorder.read()
                MSG_STOP -> recorder.release()
            }
        }

        /**
         * Sets up the sound of a recording: the reader that [callback] hears the encoded AAC from,
         * its encoder task, and the recorder that reads the [source] in [channels] channels.
         */
        fun startReader(source: SimpleAudioSource, channels: Int, callback: AudioEncoderCallback): AudioReader? {
            val params = AudioParams().apply {
                this.channels = channels
                channelConfig = if (channels == 2) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO
            }
            val reader = AudioReader()
            reader.encoderListener = callback
            val task = AudioEncoderTask(
                EncoderConfig.Audio(source == SimpleAudioSource.MIC_AND_INTERNAL, params.sampleRate, channels, 128000)
            )
            task.callback = AudioReaderListener(reader)
            val output = AudioEncoderV2(ForwardingEncoderListener(task))
            val format = MediaFormat.createAudioFormat(output.mimeType, params.sampleRate, channels).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, output.bitrate)
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192)
            }
            output.codec = MediaCodec.createEncoderByType(output.mimeType).apply {
                configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            }
            task.output = output
            task.released = true
            reader.encoderTask = task
            val recorder = AudioRecorderV2(source, params, EncoderTaskListener(reader))
            reader.recorder = recorder
            if (!recorder.start()) {
                // The listener's onStop ends the encoder task too.
                recorder.release()
                return null
            }
            return reader
        }
    }
}
