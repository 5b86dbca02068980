/*
 * Checks whether a codec's video capabilities accept a size. It tests the width and height ranges
 * and their alignments, then checks the size's count of 16x16 blocks against a block range built
 * from the minimum and maximum dimensions. The result is logged.
 */
package com.synerix.android.lib.media.utils

import android.media.MediaCodecInfo
import android.util.Range

import text.StringBuilders

import com.synerix.android.recorder.base.RecLogger

fun MediaCodecInfo.VideoCapabilities.isSizeSupportedCompat(width: Int, height: Int): Boolean {
    // For example, width 1920 with widthAlignment 2 passes if 1920 is within supportedWidths.
    var result = supportedWidths.contains(width) && width % widthAlignment == 0
    if (result) {
        result = supportedHeights.contains(height) && height % heightAlignment == 0
    }
    if (result) {
        // Check the size in 16x16 blocks against the supported block count range
        val algbinWidth = supportedWidths.lower / 16
        val algbinHeight = supportedHeights.lower / 16
        val maxAlgbinWidth = supportedWidths.upper / 16
        val maxAlgbinHeight = supportedHeights.upper / 16
        // The lower bound is clamped to 1 when a minimum dimension below 16 gives zero blocks.
        // Widths up to 4096 and heights up to 2160 give an upper bound of 256*135=34560.
        var range =
            Range(
                if (algbinWidth * algbinHeight < 1) {
                    1
                } else {
                    algbinWidth * algbinHeight
                },
                maxAlgbinWidth * maxAlgbinHeight
            )

        // Rounds up: 1920x1080 gives 120*68=8160 blocks.
        val algbinWith = (width + 16 - 1) / 16
        val blockHeight = (height + 16 - 1) / 16
        result = result && range.contains(algbinWith * blockHeight)
    }
    RecLogger.log("CodecInfoExt") { StringBuilders.concat("isSizeSupportedExtra:", result) }
    return result
}
