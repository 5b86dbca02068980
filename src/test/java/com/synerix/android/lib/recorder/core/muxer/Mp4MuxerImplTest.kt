/*
 * Checks the MP4 muxer end to end under Robolectric. encode() makes 75 jcodec H.264 frames and 108
 * fixed-size audio frames and interleaves them by timestamp. record() passes them through prepare,
 * the two add-track calls, start and writeSampleData, as the recorder would. demux() reads the
 * file back with jcodec and requires every sample to be readable. One test releases the muxer and
 * checks the counts, duration and codec boxes. The other stops the writer thread without a
 * release, then has RepairTool rebuild the file from its repair data.
 */
package com.synerix.android.lib.recorder.core.muxer

import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import appcontext.AppContextHolder
import com.synerix.android.lib.recorder.repair.RepairTool
import org.jcodec.codecs.h264.H264Encoder
import org.jcodec.codecs.h264.H264Utils
import org.jcodec.codecs.h264.io.model.NALUnit
import org.jcodec.codecs.h264.io.model.NALUnitType
import org.jcodec.codecs.h264.mp4.AvcCBox
import org.jcodec.common.io.NIOUtils
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.jcodec.containers.mp4.boxes.Box
import org.jcodec.containers.mp4.boxes.NodeBox
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack
import org.jcodec.containers.mp4.demuxer.MP4Demuxer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class Mp4MuxerImplTest {

    private val context = RuntimeEnvironment.getApplication()

    /** 2.5 s of 30 fps 64x64 H.264 (a key frame every 0.5 s) and of 44.1 kHz AAC-sized frames. */
    private val videoFrames = 75
    /**
     * Each frame covers 1024 samples, so 108 frames span 108 × 1024 / 44100 ≈ 2.51 s, close to the
     * video's 75 / 30 = 2.5 s.
     */
    private val audioFrames = 108

    /**
     * track is 0 for video and 1 for audio, which is how record() routes them; pts is in
     * microseconds.
     */
    private class Sample(val track: Int, val pts: Long, val data: ByteBuffer, val key: Boolean)

    /**
     * Encodes the video with jcodec and hands it over as MediaCodec does: SPS and PPS apart, as
     * csd-0 and csd-1, and each frame's slices with start codes.
     */
    private fun encode(): Triple<ByteBuffer, ByteBuffer, List<Sample>> {
        /**
         * A key interval of 15 at 30 fps gives key frames at frames 0, 15, 30, 45 and 60, one
         * every 0.5 s.
         */
        val encoder = H264Encoder.createH264Encoder().apply { keyInterval = 15 }
        val picture = Picture.create(64, 64, ColorSpace.YUV420J)
        var sps: ByteBuffer? = null
        var pps: ByteBuffer? = null
        val samples = ArrayList<Sample>()
        for (i in 0 until videoFrames) {
            // Only the luma plane changes: brightness i × 3 makes each frame differ from the one
            // before.
            picture.getPlaneData(0).fill((i * 3).toByte())
            val frame = encoder.encodeFrame(picture, ByteBuffer.allocate(64 * 64 * 4))
            val stream = frame.data.duplicate()
            val slices = ByteBuffer.allocate(stream.remaining() + 64)
            while (true) {
                val nal = H264Utils.nextNALUnit(stream) ?: break
                // putInt(1) writes the big-endian start code 00 00 00 01 ahead of the NAL unit;
                // flip rewinds the buffer so it can be read from 0.
                val withStart = ByteBuffer.allocate(nal.remaining() + 4).putInt(1).put(nal.duplicate()).flip() as ByteBuffer
                // SPS and PPS are kept apart and the last one seen wins; every other NAL unit,
                // slices included, joins the frame's data.
                when (NALUnit.read(nal.duplicate()).type) {
                    NALUnitType.SPS -> sps = withStart
                    NALUnitType.PPS -> pps = withStart
                    else -> slices.put(withStart)
                }
            }
            // For example, frame 1 gets 1,000,000 / 30 = 33,333 µs and frame 74 gets 2,466,666 µs.
            samples += Sample(0, i * 1_000_000L / 30, slices.flip() as ByteBuffer, frame.isKeyFrame)
        }
        for (i in 0 until audioFrames) {
            // For example, frame 1 gets 1024 × 1,000,000 / 44100 = 23,219 µs; every audio frame is
            // flagged as a key frame.
            samples += Sample(1, i * 1024 * 1_000_000L / 44100, ByteBuffer.wrap(ByteArray(120) { (it + i).toByte() }), true)
        }
        /**
         * The sort is stable, so the two samples at pts 0 stay video first; after it the tracks
         * arrive interleaved in time order.
         */
        samples.sortBy { it.pts }
        /**
         * The !! fails the test if the encoder never emitted an SPS or a PPS.
         */
        return Triple(sps!!, pps!!, samples)
    }

    /** Starts the muxer as the recorder does, and writes all the samples. */
    private fun record(file: File): Mp4MuxerImpl {
        AppContextHolder.init(context)
        // Registers 1 << 20 total, free and available blocks for external storage, so any
        // free-space query sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
        val (sps, pps, samples) = encode()
        val muxer = Mp4MuxerImpl(context)
        // MODE_TRUNCATE empties a file left from an earlier run.
        val fd = ParcelFileDescriptor.open(
            file,
            ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE
        )
        muxer.prepare(context, Uri.fromFile(file), fd, false)
        // csd-0 and csd-1 carry the SPS and PPS with their start codes, as MediaCodec's output
        // format does.
        val video = muxer.addVideoTrack(MediaFormat.createVideoFormat("video/avc", 64, 64).apply {
            setByteBuffer("csd-0", sps)
            setByteBuffer("csd-1", pps)
        })
        val audio = muxer.addAudioTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2))
        muxer.start()
        for (sample in samples) {
            val info = MediaCodec.BufferInfo().apply {
                set(0, sample.data.remaining(), sample.pts, if (sample.key) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
            }
            // video and audio are the indices returned by the two add-track calls.
            muxer.writeSampleData(if (sample.track == 0) video else audio, info, sample.data)
        }
        return muxer
    }

    private fun demux(file: File): Pair<AbstractMP4DemuxerTrack, AbstractMP4DemuxerTrack> {
        val demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(file))
        val video = demuxer.videoTracks.single() as AbstractMP4DemuxerTrack
        val audio = demuxer.audioTracks.single() as AbstractMP4DemuxerTrack
        // Every sample lies inside the file.
        for (track in listOf(video, audio)) {
            // Reading totalFrames samples with none null shows that each sample's offset and size
            // point inside the file.
            repeat(track.meta.totalFrames) { assertNotNull(track.nextFrame()) }
        }
        return video to audio
    }

    /**
     * Looks for the first box with this fourcc inside the track's first sample entry.
     */
    private fun box(track: AbstractMP4DemuxerTrack, fourcc: String): Box? =
        NodeBox.findFirst(track.sampleEntries[0], Box::class.java, fourcc)

    @Test
    fun writesVideoAndAudioIntoAnMp4() {
        val file = File(context.filesDir, "rec.mp4")
        val muxer = record(file)
        val finished = LinkedBlockingQueue<Boolean>()
        // Only setMuted feeds the queue. The listener is set after the samples are written and
        // before release, so the value it gets is the end-of-file result.
        muxer.listener = object : MuxerCallback {
            override fun onStart() {}
            override fun onStop() {}
            override fun setMuted(z: Boolean) { finished.add(z) }
            override fun onResume() {}
            override fun onPause() {}
        }
        muxer.release()
        // The writer thread reports the end of the file, true when it was written and closed.
        assertEquals(true, finished.poll(10, TimeUnit.SECONDS))

        val (video, audio) = demux(file)
        assertEquals(videoFrames, video.meta.totalFrames)
        assertEquals(audioFrames, audio.meta.totalFrames)
        // The moov snapshot taken on the way left the sample durations as they were.
        assertEquals(74 / 30.0, video.meta.totalDuration, 0.01)
        // The avcC box must list exactly the one SPS and the one PPS passed as csd-0 and csd-1.
        val avcC = NodeBox.findFirst(video.sampleEntries[0], AvcCBox::class.java, "avcC")
        assertEquals(1, avcC.spsList.size)
        assertEquals(1, avcC.ppsList.size)
        // esds is the box that holds the audio sample entry's decoder configuration.
        assertNotNull(box(audio, "esds"))
    }

    /** A recording stopped without release: no moov, as after a crash, and its repair data. */
    fun recordWithoutRelease(file: File) {
        val uri = Uri.fromFile(file)
        val muxer = record(file)
        // Waits up to 10 s of real time until the queued samples have drained and the repair data
        // is valid.
        val deadline = System.currentTimeMillis() + 10_000
        while ((muxer.sampleQueue.isNotEmpty() || !RepairTool.isRepairInfoValid(context, uri)) &&
            System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(20)
        }
        // quitSafely lets the writer thread finish the messages already due and then stop. join
        // waits up to 10 s for it. Closing the sink then leaves the file with no moov.
        muxer.writerThread!!.quitSafely()
        muxer.writerThread!!.join(10_000)
        (muxer.muxer as RecorderMuxer).outputSink!!.close()
    }

    @Test
    fun repairsARecordingWhoseMoovWasNeverWritten() {
        val file = File(context.filesDir, "crash.mp4")
        val uri = Uri.fromFile(file)
        recordWithoutRelease(file)
        assertTrue(RepairTool.isRepairInfoValid(context, uri))

        // The false argument is passed as the recorder passes it; true means the file was rebuilt.
        assertTrue(RepairTool.repair(context, uri, false))

        // The snapshot was taken at the first key frame after 1 s (1.5 s), before it was written.
        val (video, audio) = demux(file)
        // Video frames with pts below 1.5 s are frames 0 to 44, which makes 45. Audio frame i
        // falls below 1.5 s while i × 1024 / 44100 < 1.5, that is i ≤ 64, which makes 65.
        assertEquals(45, video.meta.totalFrames)
        assertEquals(65, audio.meta.totalFrames)
        assertNotNull(NodeBox.findFirst(video.sampleEntries[0], AvcCBox::class.java, "avcC"))
    }
}
