/*
 * Picks an encoder bitrate for a quality mode. Standard short sides from 240 to 1440 read a preset
 * table, scaled by frame rate and capped by the table's max. Other sizes use a pixel-rate formula
 * clamped between 500000 and maxRate. Auto acts as HQ on both paths.
 */
package com.synerix.android.recorder.base.config

import com.synerix.android.recorder.base.RecLogger
import android.util.Log
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.log.L
import common.STANDARD_BASE_BITRATE_PAIR_1080
import common.STANDARD_BASE_BITRATE_PAIR_1440
import common.STANDARD_BASE_BITRATE_PAIR_240
import common.STANDARD_BASE_BITRATE_PAIR_360
import common.STANDARD_BASE_BITRATE_PAIR_480
import common.STANDARD_BASE_BITRATE_PAIR_540
import common.STANDARD_BASE_BITRATE_PAIR_720
import com.synerix.android.recorder.base.RecLogger as LogSettings
import kotlin.math.max
import kotlin.math.min

enum class VideoQualityMode(
    val model: String,
    val value: Float
) {

    /**
     * value is calcBitrate's per-pixel-per-frame factor, and Auto's 0 borrows HQ's.
     */
    Auto("Auto", 0.0f),  //自动
    EQ("EQ", 0.5f),     //超专业
    HQ("HQ", 0.28f),     //专业
    SQ("SQ", 0.2f),     //标清
    LQ("LQ", 0.1f);     //低质量

    /** The standard bitrate; the editor's space check asks with its tiny-mode flag, which leaves it as is. */
    fun getStanderBitRate(width: Int, height: Int, frameRate: Int, tinyMode: Boolean): Int =
        getStanderBitRate(width, height, frameRate)

    /**
     * maxRate only reaches the fallback, while table results are capped by the table's own max.
     */
    fun getStanderBitRate(width: Int, height: Int, frameRate: Int, maxRate: Int = AppPrefs.getBitrateLimit()): Int {
        // Only the short side picks the row, so 1280x720 and 720x1280 both use 720.
        val minWh = min(width, height)
        val baseBitrateStep = when (minWh) {
            240 -> STANDARD_BASE_BITRATE_PAIR_240
            360 -> STANDARD_BASE_BITRATE_PAIR_360
            480 -> STANDARD_BASE_BITRATE_PAIR_480
            540 -> STANDARD_BASE_BITRATE_PAIR_540
            720 -> STANDARD_BASE_BITRATE_PAIR_720
            1080 -> STANDARD_BASE_BITRATE_PAIR_1080
            1440 -> STANDARD_BASE_BITRATE_PAIR_1440
            else -> null
        }
        return if (baseBitrateStep != null) {
            val frameRateMul = when {
                frameRate >= 60 -> 1.5f
                frameRate >= 45 -> 1.2f
                else -> 1.0f
            }
            val baseBitrate = when (this) {
                EQ -> baseBitrateStep.exc
                HQ -> baseBitrateStep.s
                SQ -> baseBitrateStep.x
                LQ -> baseBitrateStep.low
                else -> baseBitrateStep.s
            }
            // Rounds down to thousands, then caps: for example, 4,000,500 at 60 fps becomes
            // 6,000,750, then 6,000,000 unless max is lower.
            min((baseBitrate * frameRateMul).toInt() / 1000 * 1000, baseBitrateStep.max)
        } else {
            // 不是标准分辨率，那就用补充算法
            calcBitrate(width, height, frameRate, maxRate)
        }

    }

    /**
     * For example, 1000x600 at 30 fps in HQ is 18,000,000 times 0.28, giving 5,040,000 before
     * clamping. If maxRate is below 500000, the floor wins.
     */
    fun calcBitrate(width: Int, height: Int, frameRate: Int, maxRate: Int = AppPrefs.getBitrateLimit()): Int {
        val matchFactor = if (value == 0f) {
            //自动模式
            HQ.value
        } else {
            //手动模式
            value
        }
        // A rate of 0 fps is treated as 30, and the log shows this adjusted rate.
        val frameRateRecommended = if (frameRate == 0) 30 else frameRate

        return max(
            min(
                maxRate,
                (width * height * frameRateRecommended * matchFactor)
                    .toInt() / 1000 * 1000
            ),
            500000
        ).apply {
            // Writes a verbose trace, also copied into the recorded log and L when those are
            // switched on.
            if (LogSettings.isEnabled(2)) {
                val s = "Thread[" + Thread.currentThread().name + "]: " +
                    "fun getStanderBitRate($width,$height,$frameRateRecommended,$maxRate) = $this"
                Log.v("***", s)
                if (LogSettings.isRecording) {
                    RecLogger.appendLog("***", s, LogSettings.records)
                }
                if (LogSettings.isForwarding) {
                    L.append("***", s)
                }
            }
        }
    }
}
