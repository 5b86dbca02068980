package com.synerix.android.lib.media.utils

import android.media.MediaCodecInfo
import android.util.SparseArray
import kotlin.math.ceil

/**
 * Checks sizes and rates against the macroblock limits chosen for the codec's highest listed
 * level.
 */
internal class LevelUtils(levels: Array<MediaCodecInfo.CodecProfileLevel>) {

    private val maxLevel: Int
    private var macroblockLimits: Pair<Int, Int>

    init {
        // find max level in codec
        val selectedLevels =
            levels.filter { it.profile == MediaCodecInfo.CodecProfileLevel.AACObjectMain }

        // When no level passes the filter, maxLevel is 0 and the default limits are kept.
        maxLevel = selectedLevels.maxOfOrNull { it.level } ?: 0

        // find limits
        macroblockLimits = levelLimits.get(32)
        // SparseArray keys iterate ascending, so this ends on the largest key not above
        // maxLevel. Example: maxLevel 2048 picks the 2048 entry, (8192, 245760).
        for (i in 0 until levelLimits.size()) {
            val index = levelLimits.keyAt(i)
            if (maxLevel >= index) {
                macroblockLimits = levelLimits[index]
            }
        }
    }

    fun checkBySize(width: Int, height: Int): Boolean {
        // Counts 16x16 macroblocks rounded up. 1920x1080 gives 120 x 68 = 8160.
        val mbWidth = ceil(width / 16.0).toInt()
        val mbHeight = ceil(height / 16.0).toInt()
        val numOfMacroblocks = mbWidth * mbHeight
        return numOfMacroblocks <= macroblockLimits.first
    }

    fun checkByRate(width: Int, height: Int, framerate: Int): Boolean {
        val mbWidth = ceil(width / 16.0).toInt()
        val mbHeight = ceil(height / 16.0).toInt()
        val numOfMacroblocks = mbWidth * mbHeight
        // At 30 fps, 1920x1080 needs 244800 macroblocks per second.
        return (numOfMacroblocks * framerate) <= macroblockLimits.second
    }

    private companion object {
        /**
         * Each pair is (macroblocks per frame, macroblocks per second), as checkBySize and
         * checkByRate read it.
         */
        val levelLimits = SparseArray<Pair<Int, Int>>()

        init {
            levelLimits.put(1, Pair(99, 1485)) //  LEVEL_1
            levelLimits.put(4, Pair(396, 3000)) //  LEVEL_11
            levelLimits.put(8, Pair(396, 6000)) //  LEVEL_12
            levelLimits.put(16, Pair(396, 11880)) //  LEVEL_13
            levelLimits.put(32, Pair(396, 11880)) //  LEVEL_2
            levelLimits.put(64, Pair(792, 19800)) //  LEVEL_21
            levelLimits.put(128, Pair(1620, 20250)) //  LEVEL_22
            levelLimits.put(256, Pair(1620, 40500)) //  LEVEL_3
            levelLimits.put(512, Pair(3600, 108000)) //  LEVEL_31
            levelLimits.put(1024, Pair(5120, 216000)) //  LEVEL_32
            levelLimits.put(2048, Pair(8192, 245760)) //  LEVEL_4
            levelLimits.put(4096, Pair(8192, 245760)) //  LEVEL_41
            levelLimits.put(8192, Pair(8704, 522240)) //  LEVEL_42
            levelLimits.put(16384, Pair(22080, 589824)) //  LEVEL_5
            levelLimits.put(32768, Pair(36864, 983040)) //  LEVEL_51
            levelLimits.put(65536, Pair(36864, 2073600)) //  LEVEL_52
        }
    }

}
