/*
 * Writes H.264 video and AAC audio from MediaCodec into an MP4 file through jcodec's MP4Muxer,
 * with video on track index 0 and audio on any other index. On the video path, each sample gets 90
 * kHz timing from a PtsTracker, IDR frames are marked as key, and the codec's SPS and PPS go in
 * front of the first sample. On the audio path, each raw AAC frame is wrapped in a 7-byte ADTS
 * header and timed at 44.1 kHz. When an output Uri is set, the first key frame past one second
 * triggers a single moov snapshot, which goes with its file offsets to a cache thread as
 * RepairData. release writes the real moov after the media data, patches the mdat size, and shuts
 * down the file and the cache thread.
 */
package com.synerix.android.lib.recorder.core.muxer

import app.media.bridge.AppEvents
import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.ParcelFileDescriptor
import android.util.Log
import com.synerix.android.lib.recorder.repair.RepairData
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import org.jcodec.codecs.h264.H264Utils
import org.jcodec.codecs.h264.io.model.NALUnit
import org.jcodec.codecs.h264.io.model.NALUnitType
import org.jcodec.common.Codec
import org.jcodec.common.Preconditions
import org.jcodec.common.VideoCodecMeta
import org.jcodec.common.io.FileChannelWrapper
import org.jcodec.common.io.SeekableByteChannel
import org.jcodec.common.logging.Logger
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Packet
import org.jcodec.common.model.Size
import org.jcodec.containers.mp4.Brand
import org.jcodec.containers.mp4.MP4TrackType
import org.jcodec.containers.mp4.boxes.AudioSampleEntry
import org.jcodec.containers.mp4.boxes.CompositionOffsetsBox
import org.jcodec.containers.mp4.boxes.FileTypeBox
import org.jcodec.containers.mp4.boxes.Header
import org.jcodec.containers.mp4.boxes.MovieBox
import org.jcodec.containers.mp4.muxer.AbstractMP4MuxerTrack
import org.jcodec.containers.mp4.muxer.CodecMP4MuxerTrack
import org.jcodec.containers.mp4.muxer.MP4Muxer
import org.jcodec.containers.mp4.muxer.MP4MuxerTrack
import com.synerix.android.recorder.base.RecLogger as AdPlacementUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.Pair
import kotlin.math.roundToLong

/**
 * Has no primary constructor: the Uri and file-descriptor constructors both delegate to the
 * FileChannelWrapper one, whose super call sets up jcodec's output before the property
 * initializers and constructor bodies run.
 */
class RecorderMuxer : MP4Muxer, Muxer {

    /**
     * Created on the first key frame that passes the caching test, and only when outputUri is set;
     * its looper backs cacheHandler, which passes messages to muxerCallback.
     */
    var cacheThread: HandlerThread? = null
    var cacheHandler: Handler? = null
    /**
     * Set by addVideoTrack and addAudioTrack and cleared by release; writeSampleData reaches them
     * with ?., so samples that arrive with no track, or after release, are dropped.
     */
    @Volatile var videoTrack: CodecMP4MuxerTrack? = null
    @Volatile var audioTrack: CodecMP4MuxerTrack? = null
    /**
     * Turned on by the first audio buffer that is not end-of-stream; release reports a sound
     * failure when an audio track exists but this is still false.
     */
    @Volatile var audioWritten = false

    /**
     * Caps the verbose timing logs at the first 10 samples per track, counted by videoLogCount and
     * audioLogCount.
     */
    val maxLogCount = 10
    /**
     * Source pts in microseconds of the last key frame that passed the caching test; it starts at
     * 0, so the first candidate only needs srcPts above one second.
     */
    var lastCachePts: Long = 0
    /**
     * Lets the moov snapshot happen only once; later key frames that pass the caching test only
     * log.
     */
    @Volatile var firstKeyFrame = true
    /**
     * Set when building a snapshot throws; after that, no thread is started and no snapshot is
     * tried again.
     */
    @Volatile var cacheFailed: Boolean = false
    /**
     * Offsets and moov bytes of the snapshot, assigned before message 1001 is sent so the cache
     * thread sees them through the volatile write.
     */
    @Volatile var pendingRepair: RepairData? = null

    var context: Context? = null
    var outputUri: Uri? = null
    var fileDescriptor: ParcelFileDescriptor? = null

    /**
     * -1 means idle; start sets it to 0 and each writeSampleData adds info.size, so once more than
     * 1024 bytes have passed (for example 600 then 500), one log line is written and it goes back
     * to -1.
     */
    var cacheCountdown = -1L
    var videoLogCount = 0
    var audioLogCount = 0

    /**
     * The channel the muxer writes to, kept so release can close it after the moov and the mdat
     * size are written.
     */
    var outputSink: SeekableByteChannel? = null

    /** SPS and PPS from csd-0/csd-1, waiting to go in front of the next video sample. */
    @Volatile var paramSets: List<ByteBuffer>? = null

    /**
     * Index returned by addAudioTrack; writeSampleData treats any index other than 0 as audio.
     */
    val audioTrackIndex = 1

    /**
     * Ticks per second of the video track: microsecond pts and durations are scaled by 90000 /
     * 1,000,000.
     */
    val videoTimescale = 90000
    /**
     * Audio timescale, matching the 44100 given to the audio sample entry.
     */
    val audioSampleRate = 44100

    /**
     * Opens the file at uri.path for writing, which creates or truncates it; a Uri with no path
     * throws before jcodec gets a channel. No descriptor is kept, so release closes only the
     * channel.
     */
    @Throws(IOException::class)
    constructor(context: Context?, uri: Uri) :
            this(FileChannelWrapper(FileOutputStream(File(uri.path!!)).channel), Brand.MP4.fileTypeBox) {
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** constructor 2 *** "
            logVerbose(msg)
        }
        outputUri = uri
        this.context = context
    }

    /**
     * Writes through the descriptor's file, and the descriptor stays open until release closes it
     * after the moov is written.
     */
    @Throws(IOException::class)
    constructor(context: Context?, output: Uri, fileDescriptor: ParcelFileDescriptor) :
            this(
                FileChannelWrapper(FileOutputStream(fileDescriptor.fileDescriptor).channel),
                Brand.MP4.fileTypeBox
            ) {
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: " +
                    "*** constructor 2 *** , Thread: ${Thread.currentThread().id}"
            logVerbose(msg)
        }
        this.outputUri = output
        this.fileDescriptor = fileDescriptor
        this.context = context
    }

    /**
     * Registers an H.264 track sized from the format and always returns 0, the index that
     * writeSampleData routes to video. A second call adds another jcodec track and points
     * videoTrack at it.
     */
    override fun addVideoTrack(format: MediaFormat): Int {
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** addVideoTrack *** "
            logVerbose(msg)
        }
        val width = format.getInteger(MediaFormat.KEY_WIDTH)
        val height = format.getInteger(MediaFormat.KEY_HEIGHT)
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: " +
                    "*** addVideoTrack *** width = $width , height = $height"
            logVerbose(msg)
        }
        val codec = Codec.H264
        val size = Size(width, height)
        val sampleFormat = ColorSpace.YUV420
        val meta = VideoCodecMeta.createSimpleVideoCodecMeta(size, sampleFormat)
        val track = addVideoTrack(codec, meta) as CodecMP4MuxerTrack
        videoTrack = track
        // csd-0 and csd-1 may be absent: listOfNotNull drops the missing ones, so paramSets can be
        // an empty list, and then the first sample is only copied, not extended.
        val spsBuffer = format.getByteBuffer("csd-0")
        val ppsBuffer = format.getByteBuffer("csd-1")
        // jcodec's track takes SPS and PPS for its avcC box from the H.264 stream: they go in front
        // of the first video sample, and the track lifts them out of it again.
        paramSets = listOfNotNull(spsBuffer, ppsBuffer)
        return 0
    }

    /**
     * Registers an AAC sound track with one hand-built mp4a sample entry and returns
     * audioTrackIndex; the frames it receives later carry the ADTS headers built in
     * writeSampleData.
     */
    override fun addAudioTrack(format: MediaFormat): Int {
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** addAudioTrack *** "
            logVerbose(msg)
        }
        val codec = Codec.AAC
        val track = addTrack(CodecMP4MuxerTrack(nextTrackId, MP4TrackType.SOUND, codec))
        // jcodec's fourcc for AAC.
        val codecName = "mp4a"
        val entryHeader = Header.createHeader(codecName, 0L)
        val channels: Short = 1
        val sampleEntry = AudioSampleEntry.createAudioSampleEntry(
            entryHeader, channels, channels, 16, 44100, 0, 0, 65534, 0, 0, 0, 0, 2, 0
        )
        track.addSampleEntry(sampleEntry)
        audioTrack = track
        return audioTrackIndex
    }

    /**
     * Routes each encoded buffer by track index. End-of-stream buffers write nothing to either
     * track but still count toward cacheCountdown.
     */
    override fun writeSampleData(
        track: Int,
        info: MediaCodec.BufferInfo,
        buffer: ByteBuffer
    ) {
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: " +
                    "*** audio track writeSampleData ${info.presentationTimeUs}"
            logVerbose(msg)
        }

        if (track == 0) {
            if (info.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                // Moves the buffer to the sample's offset; the PtsTracker then hands the same
                // buffer back as sample.buffer.
                buffer.position(info.offset)

                val sample = videoPtsTracker.nextSample(info, buffer)
                val srcPts = sample.pts
                // pts 单位：微秒
                if (sample.buffer != null) {
                    // Converts microseconds to the 90 kHz video timescale, e.g. srcPts 1,000,000
                    // gives 90000; a duration is rounded, so 33,333 gives 3000 and the track keeps time.
                    val pts = (videoTimescale * srcPts / 1000000.0f).toLong()
                    val duration = (sample.duration * videoTimescale / 1000000.0f).roundToLong()
                    // 判断是否为关键帧
                    val nalBuffer = sample.buffer!!.duplicate()
                    var isKey = false
                    // Walks every NAL unit of a duplicate, so the sample buffer's own position
                    // stays where it is; the frame counts as key once any unit is an IDR slice.
                    while (true) {
                        val nal = H264Utils.nextNALUnit(nalBuffer) ?: break
                        if (NALUnit.read(nal).type == NALUnitType.IDR_SLICE) {
                            isKey = true
                            break
                        }
                    }
                    val type = if (isKey) Packet.FrameType.KEY else Packet.FrameType.INTER
                    if (videoLogCount < maxLogCount) {
                        if (LogUtil.isLoggable(Log.VERBOSE)) {
                            val msg = "Thread[${Thread.currentThread().name}]: *** video track duration = $duration , pts = $pts , srcPts = $srcPts total = ${videoPtsTracker.totalDuration}, Thread: ${Thread.currentThread().id}"
                            logVerbose(msg)
                        }
                        videoLogCount++
                    }

                    // Caching test on source microseconds: the frame must be a key frame past one
                    // second and at least one second after the last frame that passed. For key
                    // frames at 0.5 s, 2 s and 2.5 s, only 2 s passes. lastCachePts moves on even
                    // when the snapshot is skipped or fails.
                    if (type == Packet.FrameType.KEY && srcPts > 1000000L &&
                        srcPts - lastCachePts >= 1000000L
                    ) {
                        // Anything thrown in here, Errors included, is caught and sets
                        // cacheFailed, so a failed snapshot stops later attempts but not the frame
                        // write below.
                        try {
                            // 启动缓存线程
                            if (outputUri != null && !cacheFailed) {
                                // The thread and handler are made once and then reused; without an
                                // outputUri, as with the channel constructor, no caching happens
                                // at all.
                                if (cacheThread == null) {
                                    cacheThread = HandlerThread("cacheThread").apply {
                                        start()
                                        cacheHandler = Handler(looper, muxerCallback)
                                    }
                                }
                                // 缓存音视频 header
                                if (firstKeyFrame && !cacheFailed) {
                                    firstKeyFrame = false
                                    val t1 = System.currentTimeMillis()
                                    // Takes the moov as it would be if recording stopped now;
                                    // moovPos is the channel's current position, the point where
                                    // that moov would go if the file ended here.
                                    val moov = snapshotHeader()
                                    val mdatOffset = mdatOffset
                                    val moovPos = out.position()
                                    val t2 = System.currentTimeMillis()
                                    if (LogUtil.isLoggable(Log.VERBOSE)) {
                                        val msg = "Thread[${Thread.currentThread().name}]: " +
                                                "cache media use: " + (t2 - t1)
                                        logVerbose(msg)
                                    }
                                    // 估算 buffer 大小，写 moov box
                                    val moovBuffer = ByteBuffer.allocateDirect(moov.estimateSize() + 4096 + 1024)
                                    moov.write(moovBuffer)
                                    moovBuffer.flip()
                                    // Bundles the moov position, the mdat offset and the moov
                                    // bytes, flipped so they read from position 0.
                                    val repair = RepairData().apply {
                                        this.moovPos = moovPos
                                        dataOffset = mdatOffset
                                        this.moovBuffer = moovBuffer
                                    }
                                    pendingRepair = repair
                                    cacheHandler?.sendEmptyMessage(1001)
                                } else {
                                    if (LogUtil.isLoggable(Log.VERBOSE)) {
                                        val msg = "Thread[${Thread.currentThread().name}]: abandon it"
                                        logVerbose(msg)
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            cacheFailed = true
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            cacheFailed = true
                        }
                        lastCachePts = srcPts
                    }

                    // Only the first video sample picks up paramSets, which is cleared so later
                    // samples go out as they are. The SPS and PPS are duplicated, so the csd
                    // buffers keep their positions. For example, a 20-byte SPS, an 8-byte PPS and
                    // a 5000-byte frame make one 5028-byte buffer.
                    val data = paramSets?.let { sets ->
                        paramSets = null
                        val joined = ByteBuffer.allocate(sets.sumOf { it.remaining() } + sample.buffer!!.remaining())
                        sets.forEach { joined.put(it.duplicate()) }
                        joined.put(sample.buffer!!).flip() as ByteBuffer
                    } ?: sample.buffer!!
                    // Passes the sample's frameIndex both as the frame number and as the display
                    // order, with no tape timecode.
                    videoTrack?.addFrame(
                        Packet(
                            data,
                            pts,
                            videoTimescale,
                            duration,
                            sample.frameIndex,
                            type, null, sample.frameIndex.toInt()
                        )
                    )
                }
            }
        } else {
            if (info.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                // An ADTS frame is the 7-byte header plus the payload, so an info.size of 364
                // gives a len of 371.
                val len = info.size + 7
                val aacData = ByteArray(len)
                aacData[0] = 0xFF.toByte() // 同步字，用于标识 ADTS 帧的开头
                aacData[1] = 0xF9.toByte() // 同步字，用于标识 ADTS 帧的开头
                val profile = 2 // AAC-LC
                val freqIdx = 4 // 44.1kHz
                val chanCfg = 2 // CpE，表示音频通道配置
                // With profile 2, frequency index 4 and channel config 2, this byte works out to
                // 64 + 16 + 0 = 0x50.
                aacData[2] = ((profile - 1 shl 6) + (freqIdx shl 2) + (chanCfg shr 2)).toByte()
                // Bytes 3 to 5 spread len over 13 bits. For 371, len shr 11 adds 0 to the channel
                // bits in byte 3, byte 4 is 371 shr 3 = 46, and byte 5 holds 371 and 7 = 3 in its
                // top three bits, plus 0x1F.
                aacData[3] = ((chanCfg and 3 shl 6) + (len shr 11)).toByte()
                aacData[4] = ((len and 0x7FF) shr 3).toByte()
                aacData[5] = ((len and 7 shl 5) + 0x1F).toByte()
                // adts_buffer_fullness 用可变码率表示，自适应调整
                aacData[6] = 0xFC.toByte()

                buffer.position(info.offset)
                // Copies the payload after the header, which moves the buffer's position on by
                // info.size.
                buffer[aacData, 7, info.size]

                val frameBuffer = ByteBuffer.allocate(len)
                frameBuffer.position(0)
                frameBuffer.put(aacData)
                frameBuffer.position(0)

                // A fresh BufferInfo describes the whole ADTS frame with len as its size, keeping
                // the original pts and flags for the tracker.
                val aacInfo = MediaCodec.BufferInfo()
                aacInfo.offset = 0
                aacInfo.size = len
                aacInfo.presentationTimeUs = info.presentationTimeUs
                aacInfo.flags = info.flags
                if (LogUtil.isLoggable(Log.INFO)) {
                    val msg = "Thread[${Thread.currentThread().name}]: "+ " *** audio track, addAudioFrame pts = ${info.presentationTimeUs}"
                    Log.i("VidmaMuxerImpl", msg)
                    if (LogUtil.collectLogs) {
                        LogUtil.collectedLogs.add(Pair("VidmaMuxerImpl", msg))
                    }
                    if (LogUtil.forwardToL) {
                        L.i("VidmaMuxerImpl", msg)
                    }
                }
                val sample =
                    audioPtsTracker.nextSample(aacInfo, frameBuffer)
                if (!audioWritten) {
                    audioWritten = true
                }
                if (sample.buffer != null) {
                    // Scales microseconds to 44.1 kHz ticks: a pts of 1,000,000 gives 44100, and a
                    // step of 23,220 microseconds rounds to a duration of 1024.
                    val pts =
                        (sample.pts * audioSampleRate / 1000000.0f).toLong()
                    val duration =
                        (sample.duration * audioSampleRate / 1000000.0f).roundToLong()
                    // Every audio frame is marked as key.
                    val frameType = Packet.FrameType.KEY

                    if (audioLogCount < maxLogCount) {
                        if (LogUtil.isLoggable(Log.VERBOSE)) {
                            val msg = "Thread[${Thread.currentThread().name}]: *** audio track duration = $duration , pts = $pts , frame pts = ${sample.pts} , total = ${audioPtsTracker.totalDuration}, Thread = ${Thread.currentThread().id}"
                            logVerbose(msg)
                        }
                        audioLogCount++
                    }

                    audioTrack?.addFrame(
                        Packet(
                            sample.buffer!!,
                            pts,
                            audioSampleRate,
                            duration,
                            sample.frameIndex,
                            frameType,
                            null,
                            sample.frameIndex.toInt()
                        )
                    )
                }
            }
        }
        if (cacheCountdown != -1L) {
            cacheCountdown += info.size
            if (cacheCountdown > 1024L) {
                AdPlacementUtil.log("VidmaMuxerImpl") { "writeSampleData: more than 1024 bytes written" }
                cacheCountdown = -1L
            }
        }
    }

    /**
     * Only arms cacheCountdown; nothing is written to the file here.
     */
    override fun start() {
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** start *** "
            logVerbose(msg)
        }
        cacheCountdown = 0L
    }

    /**
     * Writes nothing to the file unless a track was added; afterwards both track fields are null,
     * so a second call writes nothing and skips the sound check.
     */
    @Throws(IOException::class)
    override fun release() {
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** release *** "
            logVerbose(msg)
        }
        if (videoTrack != null || audioTrack != null) {
            val tracks = getTracks()
            Preconditions.checkState(tracks.size != 0, "Can not save header with 0 tracks.")

            // A snapshot's finish leaves avcC and esds in the sample entries, so they are removed
            // before finishing again to avoid duplicates.
            clearCodecPrivate()
            // finalizeHeader puts the movie header first in moov, ahead of the track boxes.
            val moov = finalizeHeader()
            // The moov goes where the media data ends, so moovStart also marks the end of mdat for
            // the size patch.
            val moovStart = out.position()
            val mdatOffset = mdatOffset
            val arraySize = moov.estimateSize() + 4096

            val msg = "Using ${arraySize} bytes for MOOV box"
            Logger.debug(msg)

            val moovBuffer = ByteBuffer.allocate(arraySize + 1024)
            moov.write(moovBuffer)
            moovBuffer.flip()

            // 将字节数组写入 muxer
            out.write(moovBuffer)
            out.setPosition(mdatOffset)
            // The size runs from mdatOffset up to the moov, plus 8, and is written big-endian at
            // mdatOffset. For example, an mdatOffset of 40 and a moovStart of 1,000,040 give
            // 1,000,008.
            val mdatSize = moovStart - mdatOffset + 8L
            val mdatSizeBuffer = ByteBuffer.allocate(8).putLong(mdatSize).flip() as ByteBuffer
            out.write(mdatSizeBuffer)

            // Close errors are ignored so the cache message, the descriptor close and the thread
            // shutdown still happen.
            outputSink?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    //ignore
                }
                outputSink = null
            }
            // 释放资源
            cacheHandler?.sendEmptyMessage(1002)
            fileDescriptor?.close()
            // quitSafely lets messages that are already due, such as the 1002 just sent, run
            // before the looper stops.
            cacheThread?.quitSafely()
        }
        // Reports a failed sound recording when an audio track was added but no audio buffer ever
        // came through.
        if (audioTrack != null && !audioWritten) {
            AppEvents.subtitleEvent.postValue("mediaCodec_record_sound_fail")
        }
        videoTrack = null
        audioTrack = null
    }

    /**
     * One sample as PtsTracker hands it out: the caller's buffer plus its microsecond pts, the gap
     * since the previous sample and a running index.
     */
    inner class SampleData {
        var buffer: ByteBuffer? = null
        var frameIndex = 0L
        var duration = 0L
        var pts = 0L
    }

    /**
     * Keeps timing per track; video and audio each have their own instance, so their counters and
     * last pts never mix.
     */
    inner class PtsTracker {
        var frameCounter: Long = 0
        var secondCounter: Int = 0
        var lastPresentationTimeUs: Long = 0
        var totalDuration: Long = 0


        /**
         * Duration is this pts minus the previous one, so the first sample's duration equals its
         * own pts, and samples at 0, 33,333 and 66,666 get 0, 33,333 and 33,333. Equal or falling
         * pts give durations of zero or below, which are passed on as they are.
         */
        fun nextSample(info: MediaCodec.BufferInfo, byteBuffer: ByteBuffer): SampleData {
            val sample = SampleData().apply {
                buffer = byteBuffer
            }
            val presentationTimeUs = info.presentationTimeUs
            val frameDuration = presentationTimeUs - lastPresentationTimeUs
            sample.pts = presentationTimeUs
            sample.duration = frameDuration
            totalDuration += frameDuration
            sample.frameIndex = frameCounter
            frameCounter++
            if (frameCounter % 30L == 0L) {
                // Rises on every 30th frame, so after frames 0 to 29 it is 1.
                secondCounter++
            }
            lastPresentationTimeUs = presentationTimeUs
            return sample
        }
    }

    /**
     * Created with the muxer and never reset, so timing runs across the whole recording.
     */
    val videoPtsTracker = PtsTracker()
    val audioPtsTracker = PtsTracker()

    /**
     * The constructor the other two delegate to; it keeps the channel as outputSink so release can
     * close it. Used directly, it leaves outputUri null, which turns off header caching.
     */
    @Throws(IOException::class)
    constructor(channelWrapper: FileChannelWrapper, config: FileTypeBox):
        super(channelWrapper, config){
        outputSink = channelWrapper
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** constructor 1 *** "
            logVerbose(msg)
        }
    }

    /**
     * Given to cacheHandler when the cache thread starts, and constructed with this muxer.
     */
    val muxerCallback = MuxerHandlerCallback(this, 0)

    /**
     * jcodec builds a moov only by finishing its tracks (finalizeHeader), after which they take no
     * more frames. The snapshot finishes them and then puts back what finishing changed, so muxing
     * goes on; the chunks that finishing wrote out stay in the file, as any full chunk does.
     */
    fun snapshotHeader(): MovieBox {
        val tracks = getTracks()
        // For each track, copies of the finished flag, edits, sample durations and composition
        // offsets, taken before finalizeHeader changes them.
        val saved = tracks.map { track -> trackState.map { copyState(it.get(track)) } }
        // Removes codec boxes left by an earlier finish so that this finish adds them only once.
        clearCodecPrivate()
        val moov = finalizeHeader()
        // Writes the saved values back by reflection, so the tracks are unfinished again and keep
        // taking frames; the avcC and esds boxes added by this finish stay until the next
        // clearCodecPrivate.
        tracks.forEachIndexed { i, track -> trackState.forEachIndexed { j, f -> f.set(track, saved[i][j]) } }
        return moov
    }

    /** Finishing adds the avcC or esds box to each sample entry, once per finish. */
    fun clearCodecPrivate() = getTracks().forEach { track ->
        track.entries.forEach { it.removeChildren(arrayOf("avcC", "esds")) }
    }

    // Logs to logcat, the collected log list and L
    private fun logVerbose(msg: String) {
        Log.v("VidmaMuxerImpl", msg)
        if (LogUtil.collectLogs) {
            LogUtil.collectedLogs.add(Pair("VidmaMuxerImpl", msg))
        }
        if (LogUtil.forwardToL) {
            L.v("VidmaMuxerImpl", msg)
        }
    }

    /**
     * Shared by all instances: the reflected jcodec fields are made accessible once, when the
     * class loads.
     */
    companion object {
        /** The fields of a jcodec track that finishing changes. */
        private val trackState = listOf(
            AbstractMP4MuxerTrack::class.java.getDeclaredField("finished"),
            AbstractMP4MuxerTrack::class.java.getDeclaredField("edits"),
            MP4MuxerTrack::class.java.getDeclaredField("sampleDurations"),
            MP4MuxerTrack::class.java.getDeclaredField("compositionOffsets"),
        ).onEach { it.isAccessible = true }

        /**
         * Lists are copied into new ArrayLists and their LongEntry items into new objects, so
         * changes that finishing makes to the live lists or entries don't reach the saved state;
         * any other value, such as the finished flag, is kept as it is.
         */
        private fun copyState(value: Any?): Any? = (value as? List<*>)?.mapTo(ArrayList()) {
            if (it is CompositionOffsetsBox.LongEntry) CompositionOffsetsBox.LongEntry(it.count, it.offset) else it
        } ?: value
    }

}
