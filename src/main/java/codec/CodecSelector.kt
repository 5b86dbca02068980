package codec

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat

/**
 * The encoder settings chosen for a recording, by the names the engine reads: [b] width, [c]
 * height, [d] bit rate, [e] H.264 profile, [f] the encoder's name (null for the platform's choice).
 */
class VideoTag(var b: Int, var c: Int, var d: Int, var e: Int = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline, var f: String? = null)

/** Finds the H.264 encoder for a video and fits the size, frame rate and bit rate to what it supports. */
class CodecSelector {

    class Candidate(private val info: MediaCodecInfo) {
        private val caps = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)

        /** The size rounded to the encoder's alignment and kept in its range, with a bit rate it takes. */
        fun configure(width: Int, height: Int, fps: Int, bitRate: Int, highProfile: Boolean): VideoTag {
            val video = caps.videoCapabilities
            val w = video.supportedWidths.clamp(width / video.widthAlignment * video.widthAlignment)
            val h = video.getSupportedHeightsFor(w).clamp(height / video.heightAlignment * video.heightAlignment)
            val profile = if (highProfile && caps.profileLevels.any { it.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh }) {
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
            } else {
                MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline
            }
            return VideoTag(w, h, video.bitrateRange.clamp(bitRate), profile, info.name)
        }
    }

    fun select(width: Int, height: Int): Candidate? = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
        .firstOrNull { info ->
            info.isEncoder && info.supportedTypes.any { it.equals(MediaFormat.MIMETYPE_VIDEO_AVC, true) } &&
                runCatching {
                    info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).videoCapabilities
                        .isSizeSupported(minOf(width, height) / 16 * 16, minOf(width, height) / 16 * 16)
                }.getOrDefault(false)
        }?.let { Candidate(it) }
}
