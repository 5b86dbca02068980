/*
 * Writes encoded video and audio samples into an MP4 container through the c_2 base class, keeping
 * its own timing and a periodic snapshot of the header. Samples on track 0 are timed by
 * videoSampleClock, converted to ticks at 90,000 per second, tagged KEY or INTER, and passed to
 * videoTrack.h. Every other track index gets a 7-byte header prepended and follows the same path
 * on audioTrack at 44,100 ticks per second. On key frames that come more than a second in and at
 * least a second after the last qualifying one, it snapshots d(), b and d_3.B() into a
 * MovieBoxCache and posts it to a lazily started HandlerThread; cachePending and cacheFailed gate
 * further snapshots. release writes the final moov box, patches an 8-byte value at b, closes the
 * output and stops the cache thread.
 */
package com.synerix.android.lib.recorder.core.muxer

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.ParcelFileDescriptor
import android.util.Log
import c0.f_2
import cache.MovieBoxCache
import com.synerix.android.recorder.log.L
import event.RecorderEvents
import hk.g_2
import ik.a0_2
import ik.j0_2
import ik.u
import java.io.IOException
import java.nio.ByteBuffer
import jk.c_2
import kotlin.math.roundToLong
import com.synerix.android.recorder.base.RecLogger as LogUtils
import muxing.MovieBoxCacheCallback
import muxing.Muxer
import org.jcodec.common.logging.LogLevel
import org.jcodec.common.model.Packet

/**
 * Both constructor arguments go to c_2. channelOut is also kept in output so that release can
 * close it.
 */
internal class VidmaMuxerImpl @Throws(IOException::class) constructor(
    channelOut: ek.d,
    header: u
) : c_2(
    channelOut,
    header
), Muxer {

    /**
     * Key-frame snapshots are taken only while this is non-null.
     */
    var outputUri: Uri? = null
    var outputDescriptor: ParcelFileDescriptor? = null
    var context: Context? = null

    /**
     * Set by addVideoTrack and cleared by release. While it is null, video samples are timed but
     * not handed on.
     */
    @Volatile
    var videoTrack: jk.b_2? = null

    /**
     * Set by addAudioTrack and cleared by release. release also checks it against audioWritten.
     */
    @Volatile
    var audioTrack: jk.b_2? = null

    /**
     * 是否已写入音频帧
     */
    @Volatile
    var audioWritten: Boolean = false

    /**
     * Pts, in microseconds, of the last key frame that met the one-second gap. It starts at 0, so
     * the first qualifying key frame only needs to be past one second.
     */
    var lastKeyPts: Long = 0L

    /**
     * 缓存线程
     */
    var cacheThread: HandlerThread? = null

    /**
     * 缓存线程 Handler
     */
    var cacheHandler: Handler? = null

    /**
     * 是否可以提交新的缓存
     */
    @Volatile
    var cachePending: Boolean = true

    /**
     * 缓存是否失败
     */
    @Volatile
    var cacheFailed: Boolean = false

    /**
     * 缓存的结果
     */
    @Volatile
    var cacheResult: MovieBoxCache? = null

    /**
     * Together with audioLogCount and logLimit, this caps the per-sample timing log at the first
     * 10 samples of each track.
     */
    var videoLogCount = 0

    var audioLogCount = 0

    val logLimit = 10

    /**
     * addAudioTrack always returns this index. writeSampleData treats any index other than 0 as
     * audio, so the exact value only has to differ from the video index 0.
     */
    val audioTrackIndex = 1

    val videoTimescale: Int

    var audioTimescale = 44100

    /**
     * use to debug
     */
    var bytesWritten = -1L

    /**
     * Same object as channelOut. release closes it and sets it to null so it is not closed twice.
     */
    var output: ek.d? = null

    init {
        output = channelOut
        videoTimescale = 90000
        if (LogUtils.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** constructor 1 *** "
            Log.v("VidmaMuxerImpl", msg)
            if (LogUtils.recordLogs) {
                LogUtils.logRecords.add(Pair("VidmaMuxerImpl", msg))
            }
            if (LogUtils.writeToFile) {
                L.verbose("VidmaMuxerImpl", msg)
            }
        }
    }

    /**
     * Each track has its own clock, so each duration is measured from the previous sample of the
     * same track, never across tracks.
     */
    val videoSampleClock = SampleClock()
    val audioSampleClock = SampleClock()

    override fun addAudioTrack(format: MediaFormat): Int {
        if (LogUtils.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** addAudioTrack *** "
            Log.v("VidmaMuxerImpl", msg)
            if (LogUtils.recordLogs) {
                LogUtils.logRecords.add(Pair("VidmaMuxerImpl", msg))
            }
            if (LogUtils.writeToFile) {
                L.verbose("VidmaMuxerImpl", msg)
            }
        }
        // The format argument is not read here. The sample entry is built only from fixed values,
        // and the method always reports index 1.
        val audioTrack1 = e(f_2.c, dk.a_2.j)
        val trackMediaType = jk.b_2.G[audioTrack1.C] as String
        val sampleEntry = ik.b_2(a0_2.a(trackMediaType, 0L)).apply {
            d = 1
            e = 1
            f = 16
            g = 44100
            h = 0
            i = 0
            j = 65534
            k = 0
            l = 0
            m = 0
            n = 0
            o = 2
            p = 0
        }
        f4.d.y(!audioTrack1.k, "The muxer track has finished muxing")
        audioTrack1.l.add(sampleEntry)
        // Assigned only after the sample entry has been added to the track.
        audioTrack = audioTrack1

        return audioTrackIndex
    }

    override fun addVideoTrack(format: MediaFormat): Int {
        if (LogUtils.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** addVideoTrack *** "
            Log.v("VidmaMuxerImpl", msg)
            if (LogUtils.recordLogs) {
                LogUtils.logRecords.add(Pair("VidmaMuxerImpl", msg))
            }
            if (LogUtils.writeToFile) {
                L.verbose("VidmaMuxerImpl", msg)
            }
        }
        val width = format.getInteger(MediaFormat.KEY_WIDTH)
        val height = format.getInteger(MediaFormat.KEY_HEIGHT)
        if (LogUtils.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: " +
                "*** addVideoTrack *** width = $width , height = $height"
            Log.v("VidmaMuxerImpl", msg)
            if (LogUtils.recordLogs) {
                LogUtils.logRecords.add(Pair("VidmaMuxerImpl", msg))
            }
            if (LogUtils.writeToFile) {
                L.verbose("VidmaMuxerImpl", msg)
            }
        }
        // A format without KEY_WIDTH or KEY_HEIGHT fails at the getInteger calls above, before any
        // track is created.
        val videoCodecMeta = dk.d.a(gk.d(width, height))
        videoTrack = e(f_2.b, dk.a_2.c).also { it.i(videoCodecMeta) }

        val spsByteBuffer = format.getByteBuffer("csd-0")
        val ppsByteBuffer = format.getByteBuffer("csd-1")
        // csd-0 and then csd-1 are passed to g on the new track, in that order.
        videoTrack?.g(spsByteBuffer)
        videoTrack?.g(ppsByteBuffer)

        // 0 is the index that writeSampleData routes to the video branch.
        return 0
    }

    override fun writeSampleData(
        trackIndex: Int,
        buffer: ByteBuffer,
        info: MediaCodec.BufferInfo
    ) {
        if (LogUtils.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: " +
                "*** audio track writeSampleData ${info.presentationTimeUs}"
            Log.v("VidmaMuxerImpl", msg)
            if (LogUtils.recordLogs) {
                LogUtils.logRecords.add(Pair("VidmaMuxerImpl", msg))
            }
            if (LogUtils.writeToFile) {
                L.verbose("VidmaMuxerImpl", msg)
            }
        }
        // Routing depends only on trackIndex. Buffers whose flags equal exactly
        // BUFFER_FLAG_END_OF_STREAM are skipped on both branches.
        if (trackIndex == 0) {
            if (info.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                buffer.position(info.offset)
                val originalEncodedSampleVideo = videoSampleClock.createSample(buffer, info)
                val presentationTimeUs = originalEncodedSampleVideo.pts
                val encodedByteBuffer = originalEncodedSampleVideo.buffer
                if (encodedByteBuffer != null) {
                    // 微秒换算为时间刻度单位
                    val realPts = (presentationTimeUs * videoTimescale / 1E6f).toLong()
                    // Example: a frame 33,333 µs after the previous one gives 33,333 × 90,000 /
                    // 1e6 = 2999.97, which rounds to 3000 ticks, so the track keeps time.
                    val sampleDuration =
                        (originalEncodedSampleVideo.duration * videoTimescale / 1E6f).roundToLong()
                    // The frame type is stored with the sample, and only KEY frames can trigger
                    // the header snapshot below.
                    val key = if (yj.a_2.c(encodedByteBuffer)) {
                        Packet.FrameType.KEY
                    } else {
                        Packet.FrameType.INTER
                    }

                    if (videoLogCount < logLimit) {
                        if (LogUtils.isLoggable(Log.VERBOSE)) {
                            val msg = "Thread[${Thread.currentThread().name}]: " +
                                "*** video track duration = $sampleDuration , pts = $realPts , srcPts = $presentationTimeUs" +
                                " total = ${videoSampleClock.totalDuration}, Thread: ${Thread.currentThread().id}"
                            Log.v("VidmaMuxerImpl", msg)
                            if (LogUtils.recordLogs) {
                                LogUtils.logRecords.add(Pair("VidmaMuxerImpl", msg))
                            }
                            if (LogUtils.writeToFile) {
                                L.verbose("VidmaMuxerImpl", msg)
                            }
                        }
                        videoLogCount++
                    }

                    if (key == Packet.FrameType.KEY) {
                        if (presentationTimeUs > 1000000L) {
                            /*如果关键帧大于1s，且两两关键帧大于1s则缓存*/
                            if (presentationTimeUs - lastKeyPts >= 1000000L) {
                                try {
                                    if (outputUri != null && !cacheFailed) {
                                        // The thread starts on the first qualifying key frame, and
                                        // its Handler uses cacheCallback on that thread's looper,
                                        // so posted messages run there rather than on the writer
                                        // thread.
                                        if (cacheThread == null) {
                                            cacheThread = HandlerThread("cacheThread").also {
                                                it.start()
                                                cacheHandler = Handler(it.looper, cacheCallback)
                                            }
                                        }
                                        if (cachePending && !cacheFailed) {
                                            // Cleared before the snapshot is built. Until it is
                                            // true again, later qualifying key frames only log
                                            // "abandon it".
                                            cachePending = false
                                            // d(), b and d_3.B() are read synchronously on the
                                            // writing thread, and the elapsed time of that work is
                                            // logged; only the posted message is handled on the
                                            // cache thread.
                                            val start = System.currentTimeMillis()
                                            val movieBox = d()
                                            val mdatOffset = b
                                            val channelPosition = d_3.B()
                                            val duration = System.currentTimeMillis() - start
                                            if (LogUtils.isLoggable(Log.VERBOSE)) {
                                                val msg = "Thread[${Thread.currentThread().name}]: " +
                                                    "cache media use: $duration"
                                                Log.v("VidmaMuxerImpl", msg)
                                                if (LogUtils.recordLogs) {
                                                    LogUtils.logRecords.add(Pair("VidmaMuxerImpl", msg))
                                                }
                                                if (LogUtils.writeToFile) {
                                                    L.verbose("VidmaMuxerImpl", msg)
                                                }
                                            }
                                            // The direct buffer gets 5,120 bytes beyond
                                            // movieBox.d(). flip then sets the limit to the bytes
                                            // g wrote and the position to 0.
                                            val movieBoxByteBuffer = ByteBuffer.allocateDirect(
                                                movieBox.d() + 4 * 1024 + 1024
                                            )
                                            movieBox.g(movieBoxByteBuffer)
                                            movieBoxByteBuffer.flip()
                                            // cacheResult is assigned before the message is sent,
                                            // so it is already set when WRITE_MOVIE_BOX_CACHE
                                            // reaches cacheCallback.
                                            cacheResult = MovieBoxCache().also {
                                                it.mdatOffset = mdatOffset
                                                it.channelPosition = channelPosition
                                                it.moovBuffer = movieBoxByteBuffer
                                            }
                                            cacheHandler?.sendEmptyMessage(WRITE_MOVIE_BOX_CACHE)
                                        } else {
                                            if (LogUtils.isLoggable(Log.VERBOSE)) {
                                                val msg = "Thread[${Thread.currentThread().name}]: abandon it"
                                                Log.v("VidmaMuxerImpl", msg)
                                                if (LogUtils.recordLogs) {
                                                    LogUtils.logRecords.add(Pair("VidmaMuxerImpl", msg))
                                                }
                                                if (LogUtils.writeToFile) {
                                                    L.verbose("VidmaMuxerImpl", msg)
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    // Any failure, including an Error, is swallowed so recording
                                    // continues, but cacheFailed then blocks every later snapshot
                                    // on this muxer.
                                    e.printStackTrace()
                                    cacheFailed = true
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                    cacheFailed = true
                                }
                                // The gap check is made against the value stored here. Key frames
                                // at 1.2 s, 2.0 s and 2.3 s give gaps of 1.2 s, 0.8 s and 1.1 s,
                                // so the first and third qualify. The value advances even when no
                                // snapshot was taken.
                                lastKeyPts = presentationTimeUs //更新关键帧缓存时间
                            }
                        }
                    }
                    // The sample is written whether or not the snapshot step ran or failed.
                    videoTrack?.also {
                        it.h(
                            g_2(
                                encodedByteBuffer,
                                realPts,
                                videoTimescale,
                                sampleDuration,
                                originalEncodedSampleVideo.frameIndex,
                                key,
                                originalEncodedSampleVideo.frameIndex.toInt()
                            )
                        )
                    }
                }
            }
        } else {
            if (info.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                // profile, freqIdx and chanCfg are fixed and are not taken from the track's
                // format.
                val profile = 2
                val freqIdx = 4

                val chanCfg = 2
                // The length written into the header counts the 7 header bytes as well as the
                // frame.
                val packetLen = info.size + 7
                // 7 字节 ADTS 头 + AAC 帧数据
                val packet = ByteArray(packetLen)
                packet[0] = (0xFF).toByte()
                packet[1] = (0xF9).toByte()
                // With the fixed values, this is 64 + 16 + 0 = 80.
                packet[2] = (((profile - 1) shl 6) + (freqIdx shl 2) + (chanCfg shr 2)).toByte()
                // The length is split across bytes 3 to 5. For info.size 364, packetLen is 371:
                // 371 shr 11 = 0 goes here, 371 and 0x7FF shr 3 = 46 goes into byte 4, and (371
                // and 7) shl 5 = 96, plus 0x1F, gives 127 in byte 5.
                packet[3] = (((chanCfg and 3) shl 6) + (packetLen shr 11)).toByte()
                packet[4] = ((packetLen and 0x7FF) shr 3).toByte()
                packet[5] = (((packetLen and 7) shl 5) + 0x1F).toByte()
                packet[6] = 0xFC.toByte()

                // copy the AAC frame after the header
                buffer.position(info.offset)
                // Copies exactly info.size bytes starting at info.offset. ByteBuffer.get throws
                // BufferUnderflowException if fewer remain.
                buffer.get(packet, 7, info.size)

                val byteBuffer = ByteBuffer.allocate(packetLen)
                byteBuffer.position(0)
                byteBuffer.put(packet)
                // put advanced the position to the end, so it is reset to let the sample start at
                // the header's first byte.
                byteBuffer.position(0)
                // The new info describes the padded packet. Its pts and flags are copied, and its
                // size includes the header.
                val bufferInfo = MediaCodec.BufferInfo().apply {
                    offset = 0
                    size = packetLen
                    presentationTimeUs = info.presentationTimeUs
                    flags = info.flags
                }

                if (LogUtils.isLoggable(Log.INFO)) {
                    val msg = "Thread[${Thread.currentThread().name}]: " +
                        " *** audio track, addAudioFrame pts = ${info.presentationTimeUs}"
                    Log.i("VidmaMuxerImpl", msg)
                    if (LogUtils.recordLogs) {
                        LogUtils.logRecords.add(Pair("VidmaMuxerImpl", msg))
                    }
                    if (LogUtils.writeToFile) {
                        L.info("VidmaMuxerImpl", msg)
                    }
                }
                val originalEncodedSampleAudio = audioSampleClock.createSample(byteBuffer, bufferInfo)
                // Set by the first non-end-of-stream audio buffer. release uses it to report an
                // audio track that never received data.
                if (!audioWritten) {
                    audioWritten = true
                }

                val pcmBuffer = originalEncodedSampleAudio.buffer
                if (pcmBuffer != null) {
                    // Example: 23,220 µs × 44,100 / 1e6 = 1024.002 and 23,219 µs gives 1023.96; both
                    // round to 1024 ticks.
                    val presentationTimeUs2 =
                        (originalEncodedSampleAudio.pts * audioTimescale / 1E6f).toLong()
                    val sampleDuration2 =
                        (originalEncodedSampleAudio.duration * audioTimescale / 1E6f).roundToLong()

                    if (audioLogCount < logLimit) {
                        if (LogUtils.isLoggable(Log.VERBOSE)) {
                            val msg = "Thread[${Thread.currentThread().name}]: " +
                                "*** audio track duration = $sampleDuration2 , pts = $presentationTimeUs2" +
                                " , frame pts = ${originalEncodedSampleAudio.pts} , total = ${audioSampleClock.totalDuration}" +
                                ", Thread = ${Thread.currentThread().id}"
                            Log.v("VidmaMuxerImpl", msg)
                            if (LogUtils.recordLogs) {
                                LogUtils.logRecords.add(Pair("VidmaMuxerImpl", msg))
                            }
                            if (LogUtils.writeToFile) {
                                L.verbose("VidmaMuxerImpl", msg)
                            }
                        }
                        audioLogCount++
                    }

                    // Every audio sample is stored with frame type KEY.
                    audioTrack?.also {
                        it.h(
                            g_2(
                                pcmBuffer,
                                presentationTimeUs2,
                                audioTimescale,
                                sampleDuration2,
                                originalEncodedSampleAudio.frameIndex,
                                Packet.FrameType.KEY,
                                originalEncodedSampleAudio.frameIndex.toInt()
                            )
                        )
                    }
                }
            }
        }

        // use to debug
        if (bytesWritten != -1L) {
            // Adds info.size, which is the size before the 7-byte header was added.
            bytesWritten += info.size.toLong()
            if (bytesWritten > 1024L) {
                logging.d("VidmaMuxerImpl") { "writeSampleData > 1K" }
                bytesWritten = -1L
            }
        }
    }

    @Throws(IOException::class)
    override fun release() {
        if (LogUtils.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** release *** "
            Log.v("VidmaMuxerImpl", msg)
            if (LogUtils.recordLogs) {
                LogUtils.logRecords.add(Pair("VidmaMuxerImpl", msg))
            }
            if (LogUtils.writeToFile) {
                L.verbose("VidmaMuxerImpl", msg)
            }
        }

        // Runs only while a track is set. Because both tracks are cleared at the end, a second
        // release skips this block.
        if (videoTrack != null || audioTrack != null) {
            f4.d.y(a.size != 0, "Can not save header with 0 tracks.")

            val moov = j0_2(a0_2("moov"))
            val movieHeader = f()
            // f() is inserted at index 0 of moov.b, ahead of the track entries, and each entry of
            // a contributes its b(movieHeader) result unless that result is null.
            moov.b.add(0, movieHeader)

            for (track in a) {
                val trackBox = track.b(
                    movieHeader
                )
                trackBox?.also { moov.h(it) }
            }

            // Computed before the moov bytes are written. For example, b = 40 with d_3.B() at
            // 1,000,040 gives 1,000,008.
            val size = d_3.B() - b + 8
            val capacity = moov.d() + 4 * 1024 + 0
            fk.b_2.a(LogLevel.DEBUG, "Using $capacity bytes for MOOV box")
            // The same 5,120 extra bytes as the cached copy: 4,096 here plus 1,024 in the
            // allocation.
            val buf = ByteBuffer.allocate(capacity + 1024)
            moov.g(buf)
            buf.flip()
            d_3.write(buf)
            d_3.setPosition(b)
            // After moov is written, d_3 is moved back to b and the value is written there as an
            // 8-byte big-endian long, which is ByteBuffer's default order.
            d_3.write(ByteBuffer.allocate(8).putLong(size).flip() as ByteBuffer)
            output?.also {
                try {
                    // An IOException on close is ignored, so the descriptor and cache thread below
                    // are still closed.
                    it.close()
                } catch (e: IOException) {
                    // close quietly
                }
                output = null
            }

            cacheHandler?.sendEmptyMessage(CLOSE_CACHE_THREAD)
            outputDescriptor?.close()
            // quitSafely still handles messages that are already due, so the CLOSE_CACHE_THREAD
            // message sent above runs before the looper ends.
            cacheThread?.quitSafely()

        }

        // checking audio track existence and writing state
        if (audioTrack != null && !audioWritten) {
            // Fires when an audio track was added but no non-end-of-stream audio buffer got
            // through. The check runs before the tracks are cleared below.
            RecorderEvents.errorEvent.postValue("mediaCodec_record_sound_fail") // report event
        }
        // clean up
        videoTrack = null
        // Clearing both tracks makes later writes only advance the clocks, and makes a repeated
        // release do nothing but log.
        audioTrack = null
    }

    /**
     * Only arms the bytesWritten counter. Tracks can be added and samples written without calling
     * this.
     */
    override fun start() {
        if (LogUtils.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** start *** "
            Log.v("VidmaMuxerImpl", msg)
            if (LogUtils.recordLogs) {
                LogUtils.logRecords.add(Pair("VidmaMuxerImpl", msg))
            }
            if (LogUtils.writeToFile) {
                L.verbose("VidmaMuxerImpl", msg)
            }
        }
        bytesWritten = 0
    }

    /**
     * Property initializers run in declaration order during construction, so this exists before
     * any writeSampleData call can create the Handler.
     */
    val cacheCallback = MovieBoxCacheCallback(this)

    /**
     * 样本时钟
     */
    inner class SampleClock {

        /**
         * 总时长，单位微秒
         */
        var totalDuration = 0L

        /**
         * 段序号，每 30 帧加一
         */
        var gopIndex = 0

        /**
         * 当前帧上一次呈现的时间
         * 单位，微秒
         */
        var lastPts = 0L

        /**
         * 帧总数
         */
        var frameIndex = 0L

        // Duration is pts minus the previous pts of this clock, and the first sample measures from
        // 0: pts 500,000 gives 500,000 µs, or 45,000 video ticks. A lower pts gives a negative
        // duration, which is summed as is. The sample receives frameIndex before it is
        // incremented.
        fun createSample(
            byteBuffer: ByteBuffer,
            info: MediaCodec.BufferInfo
        ): EncodedSample {
            return EncodedSample().apply {
                buffer = byteBuffer
                val pts = info.presentationTimeUs
                val duration = pts - lastPts
                this.pts = pts
                this.duration = duration
                totalDuration += duration
                this.frameIndex = this@SampleClock.frameIndex
                this.gopIndex = this@SampleClock.gopIndex
                this@SampleClock.frameIndex++
                if ((this@SampleClock.frameIndex % 30).toInt() == 0) {
                    // Runs after the 30th, 60th and later samples, so samples 0 to 29 get gopIndex
                    // 0 and sample 30 gets 1.
                    this@SampleClock.gopIndex++
                }
                lastPts = pts
            }
        }
    }

    /**
     * Plain holder that only createSample fills. Its buffer refers to the caller's ByteBuffer,
     * with the position as the caller set it.
     */
    inner class EncodedSample {
        /**
         * 与上一帧的时间差，单位微秒
         */
        var duration = 0L

        /**
         * 时间戳，单位微秒
         */
        var pts = 0L

        /**
         * 帧所在的段的序号
         */
        var gopIndex = 0

        /**
         * 帧位置
         */
        var frameIndex = 0L

        /**
         * Never null when produced by createSample, because that method takes a non-null
         * ByteBuffer.
         */
        var buffer: ByteBuffer? = null
    }

    companion object {

        /**
         * Sent after cacheResult is assigned in writeSampleData.
         */
        private const val WRITE_MOVIE_BOX_CACHE = 1001

        /**
         * Sent by release before the cache thread is told to quit.
         */
        private const val CLOSE_CACHE_THREAD = 1002
    }
}
