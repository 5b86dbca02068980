/*
 * Wraps one codec's capabilities so it can print them as text and fit a requested encode size,
 * frame rate and bitrate to what the codec reports. In resolveWidthHeightFps, the size and rate
 * checks against VideoCapabilities are reported as an analytics event next to LevelUtils checks.
 * An unsupported size then goes through alignSize, and the frame rate is clamped to the supported
 * range. Both dimensions are rounded down to a multiple of 16, and the bitrate is pulled into
 * range only when forceNewSize is set. videoCapabilities is read once at construction and may be
 * null, in which case most paths fall back to alignment 2 or leave values unchanged.
 */
package com.synerix.android.lib.media.utils

import analytics.onEvent
import android.media.MediaCodecInfo
import kotlin.math.max
import kotlin.math.min

internal class CodecInfoUtils(codecInfo: MediaCodecInfo.CodecCapabilities) {

    /**
     * Result of resolveWidthHeightFps; until filled in, mime is empty and every number is 0.
     */
    class Info {
        var mime = ""
        var width = 0
        var height = 0
        var bitrate = 0
        var frameRate = 0
        override fun toString(): String {
            return "Info: {mime:$mime" +
                    ", width:$width" +
                    ", height:$height" +
                    ", bitrate:$bitrate" +
                    ", frameRate:$frameRate" +
                    "}"
        }
    }

    companion object {
        /**
         * Candidate lengths for the shorter side in alignSize, kept ascending because one loop
         * walks it upward and the other downward, each taking the first fit.
         */
        internal val standardSizes = intArrayOf(240, 320, 480, 540, 640, 720, 960, 1080, 1280, 1440, 1920)
    }

    private val codecCapabilities: MediaCodecInfo.CodecCapabilities
    private val videoCapabilities: MediaCodecInfo.VideoCapabilities?

    init {
        codecCapabilities = codecInfo
        // Null when the codec reports no video capabilities, so every use below goes through ?. or
        // an explicit null check.
        videoCapabilities = codecCapabilities.videoCapabilities
    }

    /**
     * Builds a brace-wrapped multi-line dump; missing ranges print as null and missing alignments
     * as 2, and any exception is printed while the text built so far is returned.
     */
    fun getStringInfo(): String {
        val stringBuilder = StringBuilder()
        try {
            stringBuilder.append("{")
            stringBuilder.append("  width_Range : ").append(videoCapabilities?.supportedWidths).append(",\n")
            stringBuilder.append("  height_Range : ").append(videoCapabilities?.supportedHeights).append(",\n")
            stringBuilder.append("  frameRate_Range : ").append(videoCapabilities?.supportedFrameRates).append(",\n")
            stringBuilder.append("  bitrate_Range : ").append(videoCapabilities?.bitrateRange).append(",\n")
            stringBuilder.append("  width_Alignment : ").append(videoCapabilities?.widthAlignment ?: 2).append(",\n")
            stringBuilder.append("  height_Alignment : ").append(videoCapabilities?.heightAlignment ?: 2).append(",\n")

            stringBuilder.append("  bitrate_mode : {")
                .append("  VBR : ").append(supportsBitrateMode(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR))
                .append(",")
                .append("  CBR : ").append(supportsBitrateMode(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR))
                .append(",")
                .append("  CQ : ").append(supportsBitrateMode(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ))
                .append(" },\n")

            // Profile and level are shown in hexadecimal, so a level of 2048 prints as 0x800.
            stringBuilder.append(
                "  profileLevels : {" + codecCapabilities.profileLevels.joinToString(
                    transform = {
                        "level:0x${it.level.toString(16)} - profile:0x${it.profile.toString(16)}"
                    }
                ) + "},\n"
            )

            val colorFormats = codecCapabilities.colorFormats
            stringBuilder.append("  colorFormat : {")
            colorFormats?.apply {
                var isNotFirst = false
                for (colorFormat in this) {
                    if (isNotFirst) {
                        stringBuilder.append(",\n")
                    }
                    isNotFirst = true

                    // Values above 100 that are not one of the three named formats print in
                    // hexadecimal without a prefix, so 256 shows as 100, while 21 stays 21.
                    val colorFormatStr = when (colorFormat) {
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface -> {
                            "COLOR_FormatSurface"
                        }
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar -> {
                            "COLOR_FormatYUV420Planar"
                        }
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar -> {
                            "COLOR_FormatYUV420SemiPlanar"
                        }
                        else -> if (colorFormat > 100) colorFormat.toString(16) else colorFormat.toString()
                    }
                    stringBuilder.append("   $colorFormatStr")
                }
            }
            stringBuilder.append("}")

            stringBuilder.append("}")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return stringBuilder.toString()
    }

    fun resolveWidthHeightFps(
        width: Int, height: Int, frameRate: Int, bitRate: Int, forceNewSize: Boolean
    ): Info {
        var newWidth = width
        var newHeight = height
        var newFps = frameRate
        // Either check passing counts as supported; with no video capabilities the size counts as
        // unsupported, so alignSize runs and only rounds down to even.
        val isCodecSizeSupported = videoCapabilities
            ?.run { isSizeSupported(newWidth, newHeight) || isSizeSupportedCompat(newWidth, newHeight) }
            ?: false
        val isCodecRateSupported =
            videoCapabilities?.areSizeAndRateSupported(newWidth, newHeight, newFps.toDouble()) ?: false

        // When no profile level matches its filter, LevelUtils keeps its default limits.
        val levelUtils = LevelUtils(codecCapabilities.profileLevels)
        // Only reports the checks; neither the codec nor the level results change what this method
        // returns.
        onEvent("dev_check_param") {
            putString(
                "param1",
                "codec:$isCodecSizeSupported;level:${levelUtils.checkBySize(newWidth, newHeight)}"
            )
            putString(
                "param2",
                "codec:$isCodecRateSupported;level:${levelUtils.checkByRate(newWidth, newHeight, newFps)}"
            )
        }
        if (!isCodecSizeSupported) {
            alignSize(newWidth, newHeight).let {
                newWidth = it.first
                newHeight = it.second
            }
        }
        // Clamps to the supported range, e.g. a range of 1 to 30 turns a request of 60 into 30;
        // with no capabilities the rate is kept.
        if (!isCodecRateSupported) {
            // not support this framerate, verify new framerate according to max/mix supported framerate
            videoCapabilities?.supportedFrameRates?.apply {
                if (lower > newFps) {
                    newFps = lower
                }
                if (upper < newFps) {
                    newFps = upper
                }
            }
        }

        // Rounds down to 16 regardless of the codec's own alignment, e.g. 1080 becomes 1072 and
        // any value under 16 becomes 0.
        if (newWidth % 16 != 0) {
            newWidth -= newWidth % 16
        }
        if (newHeight % 16 != 0) {
            newHeight -= newHeight % 16
        }

        var newBitrate = bitRate
        val bitrateRange = videoCapabilities?.bitrateRange
        // Only with forceNewSize and a known range; below it the result is 10% over the lower
        // bound but at least 1000000, so a lower bound of 64000 gives 1000000, and above it 90% of
        // the upper bound, so 20000000 gives 18000000.
        if (forceNewSize && bitrateRange != null && !bitrateRange.contains(newBitrate)) {
            if (newBitrate < bitrateRange.lower) {
                newBitrate = max(
                    (bitrateRange.lower * 1.1).toInt(),
                    1000000
                )
            }
            if (newBitrate > bitrateRange.upper) {
                newBitrate = (bitrateRange.upper * 0.9).toInt()
            }
        }

        return Info().apply {
            this.width = newWidth
            this.height = newHeight
            bitrate = newBitrate
            this.frameRate = newFps
            mime = codecCapabilities.mimeType
        }
    }


    /**
     * First rounds both sides down to the codec alignment and returns that when it is supported or
     * capabilities are missing; otherwise rescales so the shorter input side matches a standard
     * size, keeping the aspect ratio, then aligns again.
     */
    private fun alignSize(width: Int, height: Int): Pair<Int, Int> {
        // The elvis operator binds tighter than the comparison, so this reads as (alignment ?: 2)
        // > 0, and a zero alignment skips the division.
        val alignW = if (videoCapabilities?.widthAlignment ?: 2 > 0)
            width / (videoCapabilities?.widthAlignment ?: 2) * (videoCapabilities?.widthAlignment
                ?: 2) else width
        val alignH = if (videoCapabilities?.heightAlignment ?: 2 > 0)
            height / (videoCapabilities?.heightAlignment
                ?: 2) * (videoCapabilities?.heightAlignment ?: 2) else height

        if (videoCapabilities == null || videoCapabilities.isSizeSupported(
                alignW,
                alignH
            ) || videoCapabilities.isSizeSupportedCompat(alignW, alignH)
        ) {
            return Pair(alignW, alignH)
        }

        var newWidth = alignW
        var newHeight = alignH
        val supportedWidths = videoCapabilities.supportedWidths
        val supportedHeights = videoCapabilities.supportedHeights
        if (supportedWidths == null || supportedHeights == null) {
            return Pair(newWidth, newHeight)
        }

        val maxWidthInRange = supportedWidths.upper
        val maxHeightInRange = supportedHeights.upper
        // True when the aligned size is below both upper bounds, so the failure is not from
        // exceeding the maximum and the loop below scales up instead.
        val isNeedShrink = maxWidthInRange > newWidth && maxHeightInRange > newHeight

        val minSize = min(width, height)
        if (isNeedShrink) {
            val minWidthInRange = supportedWidths.lower
            val minHeightInRange = supportedHeights.lower
            // Takes the first standard size at or above the shorter side whose scaled result
            // exceeds both lower bounds, e.g. 100x200 with size 240 gives 240x480.
            for (size in standardSizes) {
                if (size >= minSize) {
                    newWidth = (width / minSize.toFloat() * size).toInt()
                    newHeight = (height / minSize.toFloat() * size).toInt()
                    if (newWidth > minWidthInRange && newHeight > minHeightInRange) {
                        break
                    }
                }
            }
        } else {
            // Takes the largest standard size not above the shorter side whose result is under
            // both upper bounds; 4000x3000 against 1920x1088 tries 2560x1920, 1920x1440 and
            // 1706x1280 before stopping at 1440x1080, and if none fits the last size tried is
            // kept.
            for (i in standardSizes.size - 1 downTo 0) {
                val size = standardSizes[i]
                if (size <= minSize) {
                    newWidth = (width / minSize.toFloat() * size).toInt()
                    newHeight = (height / minSize.toFloat() * size).toInt()
                    if (newWidth < maxWidthInRange && newHeight < maxHeightInRange) {
                        break
                    }
                }
            }
        }

        // snap the scaled size to the codec's alignment
        val widthAlignment = videoCapabilities.widthAlignment
        if (widthAlignment > 0) {
            newWidth = (newWidth / widthAlignment) * widthAlignment
        }
        val heightAlignment = videoCapabilities.heightAlignment
        if (heightAlignment > 0) {
            newHeight = (newHeight / heightAlignment) * heightAlignment
        }
        return Pair(newWidth, newHeight)
    }

    /**
     * False when the codec has no encoder capabilities, as for a decoder.
     */
    fun supportsBitrateMode(mode: Int): Boolean {
        return codecCapabilities.encoderCapabilities?.isBitrateModeSupported(mode) ?: false
    }
}
