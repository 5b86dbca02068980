/*
 * Wraps an AudioRecord that captures either the microphone or, from API 29, other apps' playback
 * through the screen-recording MediaProjection, and hands out fixed-size PCM reads.
 * createAudioRecord must succeed before startRecording and readAudio. It also stores the source
 * and params that readAudio later uses to pick mono or stereo and the bytes per sample. readAudio
 * returns the same AudioChunk object on every call, so a caller must use its fields before the
 * next read. releaseRecorder unregisters the recording callback, stops and frees the record, and
 * releases any audio effects made for the MIC_AND_INTERNAL source.
 */
package com.synerix.android.lib.recorder.core.v2.audio

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AutomaticGainControl
import android.media.audiofx.NoiseSuppressor
import android.os.Build
import android.util.Log
import android.util.SparseIntArray
import android.util.SparseLongArray

import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.util.RecordDebugMonitor
import com.synerix.android.lib.recorder.util.describe
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.app.SimpleAudioSource
import com.synerix.android.recorder.log.L

import com.synerix.android.recorder.base.RecLogger.e as logAlways
import flags.ErrorFlags
import java.util.concurrent.Executors

internal class VidmaAudioRecord {

    private var audioRecord: AudioRecord? = null
    private var config: AudioParams? = null
    private var source: SimpleAudioSource? = null

    private var readCount = 0

    private var agc: AutomaticGainControl? = null
    private var aec: AcousticEchoCanceler? = null
    private var noiseSuppressor: NoiseSuppressor? = null

    private var recordingCallback: AudioManager.AudioRecordingCallback? = null

    // duration of 1024 frames at 44100 Hz, in microseconds
    private var frameDurationUs = 23219L
    /**
     * These caches map bytes read to a frame count, and a frame count to a duration. Reads of the
     * same size then reuse earlier results instead of dividing again.
     */
    private val frameDurationCache = SparseLongArray(2)
    private val frameCountCache = SparseIntArray(2)

    /**
     * This single result object is returned by every readAudio call, and each read overwrites its
     * fields.
     */
    private val readBuffer = AudioChunk()

    internal inner class AudioChunk {
        // readAudio sets channelCount on every read, including failed ones.
        var channelCount = 1
        // -100 means nothing has been read
        var bytesRead: Int = -100
        var data: ByteArray? = null
    }

    @SuppressLint("MissingPermission")
    fun createAudioRecord(
        source: SimpleAudioSource,
        params: AudioParams,
    ): Boolean {
        this.source = source
        this.config = params
        // getMinBufferSize returns a negative error code for an unsupported rate, channel and
        // format combination, so a value of zero or less ends creation.
        val bufferSize = AudioRecord.getMinBufferSize(
            params.sampleRate,
            params.channelConfig,
            params.audioFormat
        )
        logV("VidmaAudioRecord") {
            "createAudioRecord minBytes : $bufferSize"
        }
        if (bufferSize <= 0) {
            LogUtil.logError("VidmaAudioRecord") {
                "fail to create AudioRecorder. Bad arguments: $params)"
            }
        }
        // one 1024-frame block at the given sample rate, in microseconds
        frameDurationUs = 1_000_000L * 1024 / params.sampleRate
        // The block duration above is set before this check, so it changes even when creation
        // fails. At 48000 Hz it is 1_000_000 * 1024 / 48000 = 21333 µs after integer truncation.
        if (bufferSize <= 0) {
            return false
        }
        logV("VidmaAudioRecord") {
            params.toString()
        }
        // INTERNAL records other apps' playback instead of the mic. Playback capture needs API 29,
        // so creation fails on older devices.
        audioRecord = if (source == SimpleAudioSource.INTERNAL) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return false
            }
            try {
                // With no projection held, the let block yields null. audioRecord then stays null,
                // the state check is skipped, and the method returns false at the end.
                val mediaProjection = ScreenRecorder.mediaProjectionHolder?.projection
                mediaProjection?.let {
                    // Only media, game and unknown usages are matched for capture.
                    val playbackConfig = AudioPlaybackCaptureConfiguration.Builder(it)
                        .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                        .addMatchingUsage(AudioAttributes.USAGE_GAME)
                        .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                        .build()
                    val audioFormat = AudioFormat.Builder()
                        .setEncoding(params.audioFormat)
                        .setSampleRate(params.sampleRate)
                        .setChannelMask(params.channelConfig)
                        .build()
                    val audioRecordBuilder = AudioRecord.Builder()
                    // The buffer is twice the reported minimum, so it holds two minimum-size
                    // chunks before reads that fall behind lose data.
                    audioRecordBuilder
                        .setAudioFormat(audioFormat)
                        .setAudioPlaybackCaptureConfig(playbackConfig)
                        .setBufferSizeInBytes(bufferSize * 2)
                        .build()
                }
            } catch (e: Exception) {
                // Builder failures are logged and reported as false rather than rethrown.
                e.printStackTrace()
                logAlways("VidmaAudioRecord") {
                    "createAudioRecord fail: ${e.message ?: this@VidmaAudioRecord.describe()}"
                }
                return false
            }
        } else {
            // Every source other than INTERNAL records from the microphone here, including
            // MIC_AND_INTERNAL. A failed native setup leaves the record in STATE_UNINITIALIZED,
            // which is checked below.
            val ar = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                params.sampleRate, params.channelConfig,
                params.audioFormat,
                bufferSize * 2
            )
            // Echo cancelling, noise suppression and gain control are attached to the mic session
            // only for MIC_AND_INTERNAL. Each is created only when the device reports it
            // available. create can return null, which is why the safe calls are used.
            if (source == SimpleAudioSource.MIC_AND_INTERNAL) {
                if (AcousticEchoCanceler.isAvailable()) {
                    aec = AcousticEchoCanceler.create(ar.audioSessionId)
                    aec?.setEnabled(true)
                    val enabled = aec?.enabled
                    logV("VidmaAudioRecord") {
                        "aec enabled = $enabled"
                    }
                } else {
                    logV("VidmaAudioRecord") {
                        "aec is not available"
                    }
                }
                if (NoiseSuppressor.isAvailable()) {
                    noiseSuppressor = NoiseSuppressor.create(ar.audioSessionId)
                    noiseSuppressor?.setEnabled(true)
                    val enabled = noiseSuppressor?.enabled
                    logV("VidmaAudioRecord") {
                        "ns enabled = $enabled"
                    }
                } else {
                    logV("VidmaAudioRecord") {
                        "ns is not available"
                    }
                }
                if (AutomaticGainControl.isAvailable()) {
                    agc = AutomaticGainControl.create(ar.audioSessionId)
                    agc?.setEnabled(true)
                    val enabled = agc?.enabled
                    logV("VidmaAudioRecord") {
                        "agc enabled = $enabled"
                    }
                } else {
                    logV("VidmaAudioRecord") {
                        "agc is not available"
                    }
                }
            }
            ar
        }
        // A record that failed setup is released and set to null, so later startRecording, read
        // and release calls skip it.
        if (audioRecord?.state == AudioRecord.STATE_UNINITIALIZED) {
            logAlways("VidmaAudioRecord") {
                "fail to create AudioRecorder. Bad arguments to new AudioRecord $params"
            }
            audioRecord?.release()
            audioRecord = null
            return false
        }
        logI("VidmaAudioRecord") {
            "created AudioRecord $audioRecord, MinBufferSize= $bufferSize"
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            logI("VidmaAudioRecord") {
                "size in frame ${audioRecord?.bufferSizeInFrames}"
            }
        }

        logV("VidmaAudioRecord") {
            val isStereo =
                RecordDebugMonitor.channelInStereo || (config?.channelConfig == AudioFormat.CHANNEL_IN_STEREO)
            "record channels isStereo = $isStereo, source = $source"
        }

        return audioRecord != null
    }

    @Throws(InterruptedException::class)
    fun readAudio(): AudioChunk {
        // The channel count comes from the debug flag or the configured channel mask, not from the
        // AudioRecord itself.
        val isStereo = RecordDebugMonitor.channelInStereo || (
                config?.channelConfig == AudioFormat.CHANNEL_IN_STEREO)
        val channels = if (isStereo) 2 else 1
        // This reads 4096 bytes for stereo and 2048 for mono. With 16-bit PCM both come to 1024
        // frames, one block of frameDurationUs.
        val bufferSize = (if (channels == 2) 4096 else 2048) * 1
        var byteBuffer: ByteArray
        // Each call allocates a new array, so data from an earlier chunk is not overwritten. On
        // OutOfMemoryError the oom flag is posted and allocation is retried every 50 ms until it
        // succeeds. The sleep is what can throw the declared InterruptedException.
        while (true) {
            byteBuffer = try {
                ByteArray(bufferSize)
            } catch (e: OutOfMemoryError) {
                ErrorFlags.oom.postValue(true)
                Thread.sleep(50)
                continue
            }
            break
        }
        // read blocks until bufferSize bytes arrive or returns a negative error code. With no
        // record, -100 is used, the same value AudioChunk starts with for nothing read.
        val totalByte = audioRecord?.read(
            byteBuffer, 0, bufferSize
        ) ?: -100

        readBuffer.apply {
            // On an error, bytesRead keeps the negative code and data is cleared, so the caller
            // never sees the previous array with a failed count.
            if (totalByte < 0) {
                bytesRead = totalByte
                data = null
            } else {
                bytesRead = totalByte
                data = byteBuffer
            }
        }
        if (totalByte >= 0) {
            val curSource = source?.name

            // frames per read size and their duration are cached
            var undoneCount = frameCountCache[totalByte, -1]
            // For example, 4096 bytes of stereo 16-bit PCM gives 4096 / 2 / 2 = 1024 frames. Any
            // encoding other than 16-bit is counted as one byte per sample.
            if (undoneCount == -1) {
                val channelCount = channels
                val bytesPrePerSample = if (config?.audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
                    2
                } else {
                    1
                }
                undoneCount = (totalByte / channelCount) / bytesPrePerSample
                frameCountCache.put(totalByte, undoneCount)
            }
            // This is the read's length in microseconds, scaled from one 1024-frame block: 1024
            // frames give 1.0 * frameDurationUs and 512 frames give half. In this method the value
            // feeds the log line below.
            var audioPts = frameDurationCache[undoneCount, -1]
            if (audioPts == -1L) {
                val curDuration = undoneCount / 1024f
                audioPts = (curDuration * frameDurationUs).toLong()
                frameDurationCache.put(undoneCount, audioPts)
            }
            val cnt = readCount
            // Only the first 50 successful reads are logged, and createAudioRecord does not reset
            // readCount.
            if (cnt < 50) {
                readCount++
                logV("VidmaAudioRecord") {
                    "totalByte = $totalByte, frameUs = $audioPts ,source = $curSource"
                }
            }
        }
        // channelCount is set after both branches, so a failed read still reports the channel
        // count that was requested.
        readBuffer.apply {
            channelCount = channels
        }
        return readBuffer
    }

    /**
     * The callback must be removed while audioRecord is still non-null. Once the record is set to
     * null, the unregister call inside releaseRecordingCallback would be skipped.
     */
    fun releaseRecorder() {
        logAlways("VidmaAudioRecord") {
            "releaseAudioRecorder, source = ${source?.index}"
        }
        releaseRecordingCallback()
        audioRecord?.stop()
        audioRecord?.release()
        audioRecord = null
        agc?.release()
        noiseSuppressor?.release()
        aec?.release()
    }

    /**
     * Does nothing when creation failed and audioRecord is null.
     */
    fun startRecording() {
        audioRecord?.startRecording()
    }

    /** Hears when the system silences this record (another app takes the mic); from API 29. */
    fun registerRecordingCallback(callback: AudioManager.AudioRecordingCallback) {
        // Below API 29 the callback is neither stored nor registered. If audioRecord is still null
        // it is stored but not registered, so this call must follow createAudioRecord. Each
        // registration creates a new single-thread executor for the callback to run on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        recordingCallback = callback
        audioRecord?.registerAudioRecordingCallback(Executors.newSingleThreadExecutor(), callback)
    }

    fun releaseRecordingCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }

        // recordingCallback is cleared even when audioRecord is already null and nothing could be
        // unregistered.
        recordingCallback?.let {
            audioRecord?.unregisterAudioRecordingCallback(it)
            recordingCallback = null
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

// Info log line prefixed with the thread name; also kept in memory or written by L when enabled.
private inline fun logI(tag: String, message: () -> String) {
    if (LogUtil.isLoggable(Log.INFO)) {
        val text = "Thread[${Thread.currentThread().name}]: ${message()}"
        Log.i(tag, text)
        if (LogUtil.keepInMemory) {
            LogUtil.memoryLogs.add("$tag: $text")
        }
        if (LogUtil.writeToFile) {
            L.d(tag, text)
        }
    }
}
