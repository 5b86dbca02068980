/*
 * Encodes raw PCM chunks into AAC with a codec built on first use, and hands each encoded sample
 * to a MuxerWriter. The inputFormat must be set before encode does anything; while it is null no
 * codec is built and chunks are dropped. Each call queues one chunk and then drains output. A
 * plain call collects only output that is already ready; a call with flags waits for output until
 * the codec reports none. bufferInfo is shared and overwritten on every dequeue, so calls must not
 * overlap.
 */
package app.media.trim

import android.media.MediaCodec
import android.media.MediaFormat
import com.synerix.android.recorder.base.RecLogger
import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import java.io.IOException

class AacEncoder(val gain: Float) {
    /**
     * Created by the first encode call that finds inputFormat set, and then reused; it is never
     * released or replaced here.
     */
    var encoder: MediaCodec? = null
    /**
     * Supplies the MIME type and sample rate, and optionally the channel count, bit rate and AAC
     * profile.
     */
    var inputFormat: MediaFormat? = null
    /**
     * Filled by each dequeueOutputBuffer call and passed to writeSample, so it describes only the
     * buffer just dequeued.
     */
    val bufferInfo = MediaCodec.BufferInfo()
    var bufferCodec: MediaCodec? = null

    var mode = 2

    /**
     * IOException can only come from codec creation, which runs outside the try below. [flags] are
     * the codec's: with end of stream, the output still in the codec is drained too.
     */
    @Throws(IOException::class)
    fun encode(data: ByteArray, length: Int, presentationTimeUs: Long, writer: MuxerWriter, flags: Int = 0) {
        // The size of the PCM chunk gives a fallback channel count
        val ch = if (length == 4096) {
            2
        } else if (length == 2048) {
            1
        } else {
            // Any other chunk length gives 0, which becomes the channel count only if the input
            // format carries none.
            0
        }

        // Setup runs once; if inputFormat is still null here, encoder stays null and the try block
        // below does nothing.
        if (encoder == null) {
            inputFormat?.let { inputFormat ->
                val mimeType = inputFormat.getString(MediaFormat.KEY_MIME) ?: MediaFormat.MIMETYPE_AUDIO_AAC
                // The channel count comes from the input format; the chunk-size guess is used
                // only when the format carries none.
                val channelCount = if (inputFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                } else {
                    ch
                }
                // getInteger throws when the key is absent; this runs outside the try, so a format
                // without a sample rate fails to the caller.
                val sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                val bitrate = if (inputFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    inputFormat.getInteger(MediaFormat.KEY_BIT_RATE)
                } else {
                    // Default bit rate in bits per second, used when the input format gives none.
                    128000
                }
                val outputFormat = MediaFormat.createAudioFormat(
                    mimeType,
                    sampleRate,
                    channelCount
                ).apply {
                    setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
                    setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1048576)
                    if (inputFormat.containsKey(MediaFormat.KEY_AAC_PROFILE)) {
                        setInteger(MediaFormat.KEY_AAC_PROFILE, inputFormat.getInteger(MediaFormat.KEY_AAC_PROFILE))
                    }
                }
                // Each of the three log blocks runs only at level 2; the "pcm channels" value is
                // the chunk-size guess, not the channel count chosen above.
                if (LogUtil.isLoggable(2)) {
                    val msg = StringBuilders.buildLogLine(
                        "Thread[", Thread.currentThread().name, "]: ",
                        "pcm channels : $ch", "AudioVolumeUtils"
                    )
                    if (LogUtil.cacheLogs) {
                        RecLogger.appendLog("AudioVolumeUtils", msg, LogUtil.logCache)
                    }
                    if (LogUtil.persistLogs) {
                        L.log("AudioVolumeUtils", msg)
                    }
                }
                if (LogUtil.isLoggable(2)) {
                    val msg = StringBuilders.buildLogLine(
                        "Thread[", Thread.currentThread().name, "]: ",
                        "in format : $inputFormat", "AudioVolumeUtils"
                    )
                    if (LogUtil.cacheLogs) {
                        RecLogger.appendLog("AudioVolumeUtils", msg, LogUtil.logCache)
                    }
                    if (LogUtil.persistLogs) {
                        L.log("AudioVolumeUtils", msg)
                    }
                }
                if (LogUtil.isLoggable(2)) {
                    val msg = StringBuilders.buildLogLine(
                        "Thread[", Thread.currentThread().name, "]: ",
                        "out format : $outputFormat", "AudioVolumeUtils"
                    )
                    if (LogUtil.cacheLogs) {
                        RecLogger.appendLog("AudioVolumeUtils", msg, LogUtil.logCache)
                    }
                    if (LogUtil.persistLogs) {
                        L.log("AudioVolumeUtils", msg)
                    }
                }
                // If configure or start throws, encoder is already assigned, so later calls skip
                // setup and use this codec as it stands.
                encoder = MediaCodec.createEncoderByType(mimeType)
                encoder?.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                encoder?.start()
            }
        }

        try {
            encoder?.let { codec ->
                val timeout = if (flags == 0) 0L else 10000L
                // A negative timeout waits for a free input buffer however long it takes, so a
                // chunk is not skipped for lack of a slot.
                val inIdx = codec.dequeueInputBuffer(-1)
                if (inIdx >= 0) {
                    val inBuffer = codec.getInputBuffer(inIdx)
                    try {
                        inBuffer!!.put(data, 0, length)
                    } catch (e: RuntimeException) {
                        // The slot is returned empty, with no flags, before rethrowing so that the
                        // codec gets its input buffer back; the outer catch then prints the error.
                        codec.queueInputBuffer(inIdx, 0, 0, presentationTimeUs, 0)
                        throw e
                    }
                    // The caller's flags go with this chunk, so an end-of-stream flag marks it as
                    // the last input.
                    codec.queueInputBuffer(inIdx, 0, length, presentationTimeUs, flags)
                }
                while (true) {
                    // With a zero timeout only already-ready output is drained; any negative
                    // index, including the format-changed signal, ends the loop, and later output
                    // is collected on the next call. At end of stream only "no output" ends it.
                    val outIdx = codec.dequeueOutputBuffer(bufferInfo, timeout)
                    if (outIdx < 0) {
                        // Example: INFO_OUTPUT_FORMAT_CHANGED (-2) breaks the loop when flags is
                        // 0, but with end-of-stream flags it continues and only
                        // INFO_TRY_AGAIN_LATER (-1) stops it.
                        if (flags == 0 || outIdx == MediaCodec.INFO_TRY_AGAIN_LATER) break else continue
                    }
                    val outBuffer = codec.getOutputBuffer(outIdx)
                    // The end-of-stream buffer holds no sample.
                    if (bufferInfo.size > 0) writer.writeSample(outBuffer, bufferInfo)
                    // The buffer returns to the codec right after writeSample, so the writer must
                    // consume it during that call.
                    codec.releaseOutputBuffer(outIdx, false)
                }
            }
        } catch (e: Exception) {
            // Queueing and draining errors are only printed; the call returns normally and the
            // chunk may be lost.
            e.printStackTrace()
        }
    }

}
