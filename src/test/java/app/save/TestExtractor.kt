package app.save

import android.media.MediaExtractor
import android.media.MediaFormat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.nio.ByteBuffer

/**
 * Robolectric's extractor with what a real one does beside: several tracks selected at once and
 * read interleaved by time, each in samples of its format's max-input-size with their times (frames
 * at the frame rate, audio by its bytes), every sample a sync sample, seeking to the sample of a
 * time, and a read that leaves the buffer's position and limit on the sample (API 21 and later).
 */
@Implements(MediaExtractor::class)
class TestExtractor : ShadowMediaExtractor() {
    private val selected = sortedSetOf<Int>()
    private val positions = HashMap<Int, Int>()
    private fun track(i: Int): Any = ReflectionHelpers.getField<List<Any>>(this, "tracks")[i]
    private fun format(i: Int) = ReflectionHelpers.getField<MediaFormat>(track(i), "format")
    private fun data(i: Int) = ReflectionHelpers.getField<ByteArray>(track(i), "sampleData")
    private fun sampleSize(i: Int) = format(i).getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
    private fun timeOf(i: Int) = positions.getOrDefault(i, 0) / sampleSize(i) * sampleUs(i)
    private fun left(i: Int) = positions.getOrDefault(i, 0) < data(i).size

    private fun sampleUs(i: Int): Long {
        val f = format(i)
        return if (f.getString(MediaFormat.KEY_MIME)!!.startsWith("video/")) 1_000_000L / f.getInteger(MediaFormat.KEY_FRAME_RATE)
        else sampleSize(i) * 1_000_000L / (2 * f.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * f.getInteger(MediaFormat.KEY_SAMPLE_RATE))
    }

    @Implementation
    override fun selectTrack(index: Int) {
        selected.add(index)
    }

    @Implementation
    override fun unselectTrack(index: Int) {
        selected.remove(index)
    }

    /** The selected track whose next sample comes first. */
    @Implementation
    override fun getSampleTrackIndex(): Int = selected.filter { left(it) }.minByOrNull { timeOf(it) } ?: -1

    @Implementation
    override fun readSampleData(buffer: ByteBuffer, offset: Int): Int {
        val t = sampleTrackIndex
        if (t < 0) return -1
        val pos = positions.getOrDefault(t, 0)
        val n = minOf(sampleSize(t), data(t).size - pos)
        buffer.limit(buffer.capacity()).position(offset)
        buffer.put(data(t), pos, n)
        buffer.position(offset)
        buffer.limit(offset + n)
        return n
    }

    @Implementation
    override fun advance(): Boolean {
        val t = sampleTrackIndex
        if (t < 0) return false
        positions[t] = positions.getOrDefault(t, 0) + sampleSize(t)
        return sampleTrackIndex >= 0
    }

    @Implementation
    fun getSampleTime(): Long = sampleTrackIndex.let { if (it < 0) -1 else timeOf(it) }

    @Implementation
    fun getSampleFlags(): Int = 1

    @Implementation
    fun seekTo(timeUs: Long, mode: Int) {
        for (t in selected) {
            val samples = data(t).size / sampleSize(t)
            positions[t] = (timeUs / sampleUs(t)).toInt().coerceIn(0, samples) * sampleSize(t)
        }
    }

    companion object {
        const val W = 32
        const val H = 24
        const val FRAME = W * H * 3 / 2

        /** Codecs that hand their input on as output (raw frames and PCM stand for coded ones). */
        fun registerCodecs() {
            for (mime in listOf(MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC)) {
                val config = ShadowMediaCodec.CodecConfig(1 shl 20, 1 shl 20) { i, o -> o.put(i) }
                ShadowMediaCodec.addDecoder(mime, config)
                ShadowMediaCodec.addEncoder(mime, config)
            }
        }

        /** A W x H I420 frame of one colour. */
        fun frame(y: Int, u: Int, v: Int) = ByteArray(FRAME) { i ->
            (if (i < W * H) y else if (i < W * H * 5 / 4) u else v).toByte()
        }

        /** A video at path: frames at 10 fps and, when given, PCM at rate Hz over channels in 4096-byte samples. */
        fun addVideo(path: String, frames: List<ByteArray>, pcm: ByteArray? = null, rate: Int = 44100, channels: Int = 2) {
            val source = DataSource.toDataSource(path)
            val video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, W, H).apply {
                setInteger(MediaFormat.KEY_FRAME_RATE, 10)
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME)
                setLong(MediaFormat.KEY_DURATION, frames.size * 100_000L)
                setInteger(MediaFormat.KEY_COLOR_FORMAT, 19)
            }
            ShadowMediaExtractor.addTrack(source, video, frames.reduce { a, b -> a + b })
            if (pcm != null) {
                val audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, channels).apply {
                    setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096)
                    setLong(MediaFormat.KEY_DURATION, pcm.size * 1_000_000L / (2 * channels * rate))
                }
                ShadowMediaExtractor.addTrack(source, audio, pcm)
            }
        }

        /** 16-bit PCM of one value, for ms milliseconds at rate Hz over channels. */
        fun pcm(value: Int, ms: Int, rate: Int = 44100, channels: Int = 2) =
            ByteArray(ms * (rate / 100) / 10 * 2 * channels) { i -> (if (i % 2 == 0) value else value shr 8).toByte() }
    }
}
