/*
 * Cuts a time range out of an MP4 source into a new MP4 through MediaExtractor and MediaMuxer,
 * optionally dropping the audio or rescaling its volume. The two entry points only open the source
 * and output, copy the source's rotation to the muxer and then hand both to writeTrimmedTracks;
 * writeTrimmedTracks stops and releases the muxer, while the caller's method releases the
 * extractor. Video samples, and audio when no re-encoding is needed, are copied as compressed
 * samples with timestamps rebased to the first kept frame. Audio that needs a volume change is
 * decoded sample by sample, scaled as PCM in handleAudioData and passed to the AacEncoder's encode
 * method with a MuxerWriter around the muxer.
 */
package app.media.trim

import com.synerix.android.recorder.base.RecLogger
import android.content.Context
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Log
import com.synerix.android.lib.media.editor.save.ProgressListener
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import java.io.FileDescriptor
import java.io.IOException
import java.nio.ByteBuffer
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlin.math.max

object MediaTrimmer {

    /**
     * File descriptor variant: the extractor and the metadata retriever both read inFd, and the
     * output is written to outFd; a rotation string that is not an integer throws
     * NumberFormatException before any track is written.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun trimFileDescriptors(inFd: FileDescriptor, outFd: FileDescriptor, startMs: Int, endMs: Int, gain: Float, listener: ProgressListener?) {
        val extractor = MediaExtractor()
        extractor.setDataSource(inFd)
        var outOrientationHint = 0
        val muxer = MediaMuxer(outFd, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(inFd)
        val orientation = retriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        retriever.release()
        if (orientation != null) {
            outOrientationHint = orientation.toInt()
        }
        // A missing rotation leaves the hint at 0, so a hint is set even for sources without
        // rotation metadata.
        if (outOrientationHint >= 0) {
            muxer.setOrientationHint(outOrientationHint)
        }
        writeTrimmedTracks(extractor, muxer, startMs, endMs, gain, listener)
        extractor.release()
    }

    /**
     * Path variant with the same steps as trimFileDescriptors, reading inPath and creating the MP4
     * at outPath.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun trimFile(inPath: String, outPath: String, startMs: Int, endMs: Int, gain: Float, listener: ProgressListener?) {
        val extractor = MediaExtractor()
        extractor.setDataSource(inPath)
        var outOrientationHint = 0
        val muxer = MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(inPath)
        val orientation = retriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        retriever.release()
        if (orientation != null) {
            outOrientationHint = orientation.toInt()
        }
        if (outOrientationHint >= 0) {
            muxer.setOrientationHint(outOrientationHint)
        }
        writeTrimmedTracks(extractor, muxer, startMs, endMs, gain, listener)
        extractor.release()
    }

    /**
     * Selects tracks, seeks to the trim start, copies or re-encodes samples until the end time or
     * end of stream, and then finishes the encoder and stops and releases the muxer. startMs of 0
     * or less means no seek and no rebasing; endMs of 0 or less means no end limit. The muxer must
     * not be started yet, because tracks are added here before muxer.start().
     */
    @JvmStatic
    fun writeTrimmedTracks(extractor: MediaExtractor, muxer: MediaMuxer, startMs: Int, endMs: Int, gain: Float, listener: ProgressListener?) {
        run {
            val numTracks = extractor.trackCount
            // Maps extractor track index to muxer track index, and only selected tracks get an
            // entry.
            val muxerTrackIndexMap: MutableMap<Int, Int> = HashMap(numTracks)
            // Gain picks the audio handling: 0.05 or less drops every audio track; above 0.05 and
            // below 0.95 decodes and re-encodes with scaling; 0.95 or more copies audio unchanged
            // like video.
            val hasGain = gain > 0.05
            val startUs = startMs.toLong() * 1000
            val endUs = endMs.toLong() * 1000
            var audioTrackIndex = -1
            // Becomes the largest KEY_MAX_INPUT_SIZE among selected tracks so one ByteBuffer can
            // hold a sample from any of them.
            var bufferSize = -1
            var aacEncoder: AacEncoder? = null // 用来重编码
            for (i in 0 until numTracks) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                var selectCurrentTrack = false
                // With several audio tracks, audioTrackIndex and aacEncoder end up describing the
                // last audio track seen.
                if (mime != null && mime.startsWith("audio/")) {
                    if (!hasGain) {
                        selectCurrentTrack = false
                    } else {
                        run {
                            // Only this range gets a decoder; at 0.95 or more, audioTrackIndex is
                            // still set so audio takes the copy path with audio timestamps.
                            if (gain < 0.95) {
                                aacEncoder = AacEncoder(gain)
                                aacEncoder!!.inputFormat = format
                                val mime2 = format.getString(MediaFormat.KEY_MIME)
                                if (mime2 != null) {
                                    aacEncoder!!.bufferCodec = MediaCodec.createDecoderByType(mime2)
                                    aacEncoder!!.bufferCodec?.configure(
                                        format, null, null, 0)
                                    aacEncoder!!.bufferCodec?.start()
                                }
                            }
                            audioTrackIndex = i
                        }
                        selectCurrentTrack = true
                    }
                } else if (mime != null && mime.startsWith("video/")) {
                    selectCurrentTrack = true
                }
                // Tracks whose MIME is neither audio/ nor video/ are neither selected nor added to
                // the muxer.
                if (selectCurrentTrack) {
                    extractor.selectTrack(i)
                    val dstIndex = muxer.addTrack(format)
                    muxerTrackIndexMap[i] = dstIndex
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        val newSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                        if (newSize > bufferSize) {
                            bufferSize = newSize
                        }
                    }
                }
            }
            // Falls back to 1,048,576 bytes when no selected track states a maximum input size.
            if (bufferSize < 0) {
                bufferSize = 1024 * 1024
            }
            var firstAudioFrameUs = -1L
            var firstVideoFrameUs = -1L
            // SEEK_TO_PREVIOUS_SYNC lands at or before startUs, so the first kept video frame is a
            // sync frame; for startMs 5000 the seek target is 5,000,000 µs.
            if (startUs > 0) {
                logMessage("Mp4ClipUtils", "extractor seekTo = $startUs")
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            }
            // 矫正开始位置
            val trackIndex = Ref.IntRef()
            // Held in a Ref so the same object can be given to MuxerWriter and read with the
            // current track index.
            trackIndex.element = -1
            val buffer = ByteBuffer.allocate(bufferSize)
            val bufferInfo = MediaCodec.BufferInfo()
            muxer.start()
            run {
                var fixStartPts = -1L
                // Reads forward from the first seek until a non-audio sample appears, then takes
                // its time plus 10,000 µs as the corrected start; audio samples before it are
                // skipped.
                while (startUs > 0) {
                    val trackCurrentTime = extractor.readSampleData(buffer, 0)
                    if (trackCurrentTime < 0) {
                        logMessage("Mp4ClipUtils", "Saw input EOS.")
                        break
                    }
                    trackIndex.element = extractor.sampleTrackIndex
                    if (trackIndex.element != audioTrackIndex) {
                        logMessage("Mp4ClipUtils", "**** fix start pts = ${extractor.sampleTime}")
                        fixStartPts = extractor.sampleTime + 10000
                    }
                    extractor.advance()
                    if (fixStartPts >= 0) {
                        break
                    }
                }
                // If no non-audio sample was found, the corrected start is startUs itself, or 0
                // when there is no start.
                if (fixStartPts <= 0) {
                    fixStartPts = if (startUs > 0) {
                        startUs
                    } else {
                        0
                    }
                }
                // Seeks again from the corrected start so that reading restarts from the sync
                // frame at or before it.
                if (fixStartPts > 0) {
                    logMessage("Mp4ClipUtils", "fix start pts  = $fixStartPts")
                    extractor.seekTo(fixStartPts, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                }
            }
            var audioStarted = false
            // Main copy loop: one extractor sample per pass, ending at end of stream or at the
            // first sample past endUs.
            while (true) {
                bufferInfo.offset = 0
                bufferInfo.size = extractor.readSampleData(buffer, 0)
                if (bufferInfo.size < 0) {
                    logMessage("Mp4ClipUtils", "Saw input EOS.")
                    bufferInfo.size = 0
                    break
                } else {
                    trackIndex.element = extractor.sampleTrackIndex
                    bufferInfo.presentationTimeUs = extractor.sampleTime
                    // With a start time, each track's first read sample becomes its base; without
                    // one, both bases stay 0 and timestamps are written unchanged.
                    if (startUs > 0) {
                        if (firstVideoFrameUs == -1L && trackIndex.element != audioTrackIndex) {
                            firstVideoFrameUs = bufferInfo.presentationTimeUs
                            logVerbose("Mp4ClipUtils", "firstVideoFrameUs = $firstVideoFrameUs")
                        }
                        if (firstAudioFrameUs == -1L && trackIndex.element == audioTrackIndex) {
                            firstAudioFrameUs = bufferInfo.presentationTimeUs
                            // With a single muxer track the audio base also serves as the video
                            // base, so the isValidPts check below can pass for audio-only output.
                            if (muxerTrackIndexMap.size == 1) firstVideoFrameUs = firstAudioFrameUs
                            logVerbose("Mp4ClipUtils", "firstAudioFrameUs = $firstAudioFrameUs")
                        }
                    } else {
                        firstAudioFrameUs = 0L
                        firstVideoFrameUs = firstAudioFrameUs
                    }
                    // Samples are read interleaved across tracks, so the first sample of any track
                    // beyond endUs ends the whole trim.
                    if (endUs > 0 && bufferInfo.presentationTimeUs > endUs) {
                        logMessage("Mp4ClipUtils", "The current sample is over the trim end time.")
                        listener?.onProgress(100)
                        break
                    } else {
                        bufferInfo.flags = extractor.sampleFlags
                        // Only audio in the re-encode gain range goes through the decoder;
                        // everything else is copied on the else branch.
                        if (trackIndex.element == audioTrackIndex && hasGain && aacEncoder != null
                        ) {
                            // 处理音量
                            val ptsOffset = bufferInfo.presentationTimeUs - firstAudioFrameUs
                            // Audio is only re-encoded once a video base exists at or before this
                            // sample's time; earlier audio samples are skipped.
                            val isValidPts = firstVideoFrameUs in 0..bufferInfo.presentationTimeUs
                            if (isValidPts) {
                                // Example: video base 4,900,000 µs and audio base 5,300,000 µs
                                // give 400,000, so audio keeps a 400 ms shift and, on its first
                                // sample, 400 ms of silence.
                                var diff = firstAudioFrameUs - firstVideoFrameUs
                                // Audio starting less than 200 ms after video is treated as
                                // aligned. This zeroing applies to every audio sample.
                                if (diff < 200 * 1000) {
                                    audioStarted = true
                                    diff = 0L
                                }
                                // Silence is only produced while audioStarted is false, which is
                                // at most once, since audioStarted is set after the first
                                // processed sample.
                                val silenceUs = if (audioStarted) 0L else diff
                                bufferInfo.presentationTimeUs = ptsOffset + diff
                                // Wraps the muxer, track map and current track holder for the
                                // encoder's output.
                                val muxerWrapper = MuxerWriter(muxer, muxerTrackIndexMap, trackIndex)
                                val decoder = aacEncoder!!.bufferCodec
                                if (decoder != null) {
                                    val bufferInfoOut = MediaCodec.BufferInfo()
                                    var openInput = true
                                    var openOutput = true
                                    var timeOutOutput = 0
                                    var fed = false
                                    // Runs until one output buffer is consumed or 21 output
                                    // dequeues in a row time out.
                                    while (openInput && openOutput) {
                                        // The sample goes in once; the loop then waits for its output.
                                        val inputBufIndex = if (fed) -1 else decoder.dequeueInputBuffer(10000L)
                                        if (inputBufIndex >= 0) {
                                            fed = true
                                            decoder.getInputBuffer(inputBufIndex)?.put(buffer)
                                            if (bufferInfo.size < 0) {
                                                logMessage("AudioVolumeUtils", "InputBuffer " +
                                                        "BUFFER_FLAG_END_OF_STREAM")
                                                decoder.queueInputBuffer(
                                                    inputBufIndex, 0, 0,
                                                    0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                                openInput = false
                                            } else {
                                                decoder.queueInputBuffer(
                                                    inputBufIndex, 0, bufferInfo.size,
                                                    bufferInfo.presentationTimeUs, 0)
                                            }
                                        }
                                        // Each dequeue waits up to 10,000 µs, so the timeout exit
                                        // comes after about 210 ms without output.
                                        val outputBufIndex = decoder.dequeueOutputBuffer(
                                            bufferInfoOut, 10000L)
                                        when (outputBufIndex) {
                                            // Records the decoder's PCM encoding for
                                            // handleAudioData; below API 24 the mode kept by
                                            // AacEncoder is used.
                                            MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                                                val format: MediaFormat = decoder.outputFormat
                                                if (format.containsKey(MediaFormat.KEY_PCM_ENCODING) && Build
                                                        .VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    aacEncoder!!.mode = format.getInteger(
                                                        MediaFormat.KEY_PCM_ENCODING)

                                                    logVerbose("AudioVolumeUtils", "16bit = " +
                                                            "${AudioFormat.ENCODING_PCM_16BIT} , 8bit = " +
                                                            "${AudioFormat.ENCODING_PCM_8BIT}")
                                                    logVerbose("AudioVolumeUtils", "current pcm encoding " +
                                                            ": ${aacEncoder!!.mode}")
                                                }
                                            }
                                            MediaCodec.INFO_TRY_AGAIN_LATER -> {
                                                timeOutOutput += 1
                                                // 超过20次超时，强制退出
                                                if (timeOutOutput > 20) {
                                                    logMessage("AudioVolumeUtils", "dequeueOutputBuffer " +
                                                            "" + "timed out! break")
                                                    break
                                                }
                                            }
                                            else -> {
                                                if (outputBufIndex >= 0) {
                                                    // The encoded frame takes the later of the shifted
                                                    // input time and the decoder's output time.
                                                    val maxPtsTime = max(bufferInfo.presentationTimeUs,
                                                        bufferInfoOut.presentationTimeUs)
                                                    // 编码静音数据
                                                    if (silenceUs > 0) {
                                                        // Silence frames are spaced 23,000 µs apart and each
                                                        // is the size of the current decoded buffer.
                                                        // Example: silenceUs 400,000 and maxPtsTime 400,000
                                                        // give silenceEndUs 377,000, so 17 zero frames are
                                                        // written at 0, 23,000, through 368,000.
                                                        val frameDurationUs = 23 * 1000L
                                                        val silenceEndUs = max(silenceUs, maxPtsTime) - frameDurationUs
                                                        if (silenceEndUs > frameDurationUs) {
                                                            var encodePts = 0L
                                                            while (encodePts < silenceEndUs) {
                                                                aacEncoder!!.encode(ByteArray(bufferInfoOut.size),
                                                                    bufferInfoOut.size, encodePts, muxerWrapper)
                                                                logVerbose("AudioVolumeUtils", "append " +
                                                                        "frame pts:$encodePts")
                                                                encodePts += frameDurationUs
                                                            }
                                                        }
                                                    }
                                                    // Copies the decoded PCM out before releasing the
                                                    // buffer back to the decoder.
                                                    val outputBuf = decoder.getOutputBuffer(
                                                        outputBufIndex)
                                                    val originArray = ByteArray(bufferInfoOut.size)
                                                    outputBuf?.get(originArray)
                                                    outputBuf?.clear()
                                                    // 处理音量数据
                                                    if (bufferInfoOut.size != 0) {
                                                        // Scaling keeps the byte count, so the same size is
                                                        // passed to encode.
                                                        val processData = handleAudioData(aacEncoder!!.mode,
                                                            originArray, bufferInfoOut.size,
                                                            aacEncoder!!.gain)
                                                        aacEncoder!!.encode(processData, bufferInfoOut.size,
                                                            maxPtsTime, muxerWrapper)
                                                    }
                                                    decoder.releaseOutputBuffer(outputBufIndex, false)
                                                    // One output buffer per input sample closes the loop
                                                    // even if the decoder holds more output.
                                                    openOutput = false
                                                }
                                            }
                                        }
                                    }
                                }
                                // Marks audio as started after the first processed sample so the
                                // silence branch cannot run again.
                                audioStarted = true
                            }
                        } else {
                            // Copied samples are rebased on their own track's first frame, so both
                            // tracks start near 0.
                            val startPts = if (trackIndex.element == audioTrackIndex) {
                                firstAudioFrameUs
                            } else {
                                firstVideoFrameUs
                            }
                            bufferInfo.presentationTimeUs -= startPts
                            // 回调视频进度
                            if (trackIndex.element != audioTrackIndex && endUs > firstVideoFrameUs) {
                                // Example: endUs 10,000,000 and video base 4,900,000 give
                                // 5,100,000 µs of range, so a rebased time of 2,550,000 reports
                                // 50; reported only for video and only when an end time lies past
                                // the video base.
                                val rate = bufferInfo.presentationTimeUs.toFloat() / (endUs - firstVideoFrameUs)
                                listener?.onProgress((rate * 100).toInt())
                            }
                            // Every sample read here belongs to a selected track, so the map
                            // always has its entry.
                            val dstIndex = muxerTrackIndexMap[trackIndex.element]!!
                            muxer.writeSampleData(dstIndex, buffer, bufferInfo)
                        }
                    }
                    // Samples over the end time and EOS break before this, so advance only follows
                    // a handled sample.
                    extractor.advance()
                }
            }
            // Completion is reported before the encoder is flushed and before the muxer is
            // stopped.
            listener?.onComplete()
            // Failures while flushing or releasing codecs are printed and swallowed, so the muxer
            // is still stopped and released.
            if (aacEncoder != null) {
                try {
                    // The encoder's last output is written before the muxer stops.
                    if (aacEncoder!!.encoder != null) aacEncoder!!.encode(ByteArray(0), 0, 0L,
                        MuxerWriter(muxer, muxerTrackIndexMap, Ref.IntRef().apply { element = audioTrackIndex }), MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    aacEncoder!!.bufferCodec?.stop()
                    aacEncoder!!.bufferCodec?.release()

                    aacEncoder!!.encoder?.stop()
                    aacEncoder!!.encoder?.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Stopping finalizes the MP4; callers may not use the muxer afterwards because it is
            // released here.
            muxer.stop()
            muxer.release()
        }
    }

    /**
     * 按增益缩放 PCM 数据，支持 8bit 与 16bit（小端）编码，其它编码原样返回
     */
    private fun handleAudioData(mode: Int, data: ByteArray, size: Int, gain: Float): ByteArray {
        // The 8-bit path scales in place on the passed array; the 16-bit path returns a new array.
        var result = data
        // 8-bit PCM is unsigned around 128: byte 192 with gain 0.5 gives (64 × 0.5) + 128 = 160.
        if (mode == AudioFormat.ENCODING_PCM_8BIT) {
            for (i in 0 until size) {
                result[i] = (((result[i].toInt() and 0xff) - 128) * gain + 128).toInt().toByte()
            }
        } else if (mode == AudioFormat.ENCODING_PCM_16BIT) {
            // Bytes are read as little-endian pairs, with the low byte first; an odd trailing byte
            // is not copied into the result.
            val sampleCount = size / 2
            val samples = ShortArray(sampleCount)
            for (i in 0 until sampleCount) {
                val index = i * 2
                val low = result[index].toInt() and 0xff
                samples[i] = (((result[index + 1].toInt() and 0xff) shl 8) or low).toShort()
            }
            for (i in 0 until sampleCount) {
                // Example: bytes 0x00, 0x40 form 16384, and gain 0.5 gives 8192, written back as
                // 0x00, 0x20; gains above 1 wrap on overflow through toShort.
                samples[i] = (samples[i] * gain).toInt().toShort()
            }
            result = ByteArray(sampleCount * 2)
            for (i in 0 until sampleCount) {
                val index = i * 2
                val sample = samples[i].toInt()
                result[index] = (sample and 0xff).toByte()
                result[index + 1] = ((sample and 0xff00) shr 8).toByte()
            }
        }
        return result
    }

    /**
     * Writes a debug line tagged with the thread name to the collected log buffer and/or the log
     * writer, only when debug logging is enabled.
     */
    private fun logMessage(tag: String, message: String) {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            val text = "Thread[${Thread.currentThread().name}]: $message"
            if (LogUtil.isCollecting) {
                RecLogger.appendLog(tag, text, LogUtil.collectedLogs)
            }
            if (LogUtil.isWritingLog) {
                L.debug(tag, text)
            }
        }
    }

    /**
     * Same as logMessage at verbose level.
     */
    private fun logVerbose(tag: String, message: String) {
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            val text = "Thread[${Thread.currentThread().name}]: $message"
            if (LogUtil.isCollecting) {
                RecLogger.appendLog(tag, text, LogUtil.collectedLogs)
            }
            if (LogUtil.isWritingLog) {
                L.verbose(tag, text)
            }
        }
    }

    /**
     * Returns the descriptor only when it opened and is valid, and the caller must close it; a
     * null uri or mode throws inside the try and yields null.
     */
    @JvmStatic
    fun openUriDescriptor(context: Context, uri: Uri?, mode: String?): ParcelFileDescriptor? {
        try {
            val resolver = context.contentResolver
            val file = resolver.openFileDescriptor(uri!!, mode!!)
            if (file != null) {
                if (file.fileDescriptor.valid()) {
                    return file
                }
                // Invalid descriptors are closed here so they do not leak when null is returned.
                file.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
