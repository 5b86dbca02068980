/*
 * Pairs each aspect ratio with its width-over-height float and its integer width and height parts,
 * and RatioLookup maps a float back to an entry. ORIGINAL carries 0 in all three slots.
 */
package com.synerix.android.lib.media.gles.util

// Top-level, so the entries can read them while the enum class initialises.
const val V_ORIGINAL = 0.0f
const val V_1_1 = 1.0f
const val V_9_16 = 9.0f / 16.0f
const val V_16_9 = 16.0f / 9.0f
const val V_4_5 = 4.0f / 5.0f
const val V_5_4 = 5.0f / 4.0f
const val V_4_3 = 4.0f / 3.0f
const val V_3_4 = 3.0f / 4.0f
const val V_2_3 = 2.0f / 3.0f
const val V_3_2 = 3.0f / 2.0f

/**
 * The JvmName getters avoid JVM signature clashes with the explicit getMRatioWith and
 * getMRatioHeight functions below.
 */
enum class RatioType(private var mValue: Float, @get:JvmName("ratioWidth") var mRatioWith: Int, @get:JvmName("ratioHeight") var mRatioHeight: Int) {
    ORIGINAL(V_ORIGINAL, 0, 0),
    RATIO_1_1(V_1_1, 1, 1),
    RATIO_9_16(V_9_16, 9, 16),
    RATIO_16_9(V_16_9, 16, 9),
    RATIO_4_5(V_4_5, 4, 5),
    RATIO_5_4(V_5_4, 5, 4),
    RATIO_4_3(V_4_3, 4, 3),
    RATIO_3_4(V_3_4, 3, 4),
    RATIO_2_3(V_2_3, 2, 3),
    RATIO_3_2(V_3_2, 3, 2);

    fun getValue() = mValue

    fun getMRatioWith() = mRatioWith

    fun getMRatioHeight() = mRatioHeight

    /**
     * Its getter is renamed to ratioValue because getValue() already takes that JVM name.
     */
    val value: Float
        @JvmName("ratioValue") get() = mValue

    class RatioLookup {
        /**
         * 查找某个具体的类型
         */
        fun fromValue(value: Float): RatioType {
            // Matching uses exact float equality, so only these same constants match, and a value
            // such as 0.5f falls through to ORIGINAL.
            var ratioType = ORIGINAL
            if (value == V_ORIGINAL) ratioType = ORIGINAL
            else if (value == V_1_1) ratioType = RATIO_1_1
            else if (value == V_9_16) ratioType = RATIO_9_16
            else if (value == V_16_9) ratioType = RATIO_16_9
            else if (value == V_4_5) ratioType = RATIO_4_5
            else if (value == V_5_4) ratioType = RATIO_5_4
            else if (value == V_4_3) ratioType = RATIO_4_3
            else if (value == V_3_4) ratioType = RATIO_3_4
            else if (value == V_2_3) ratioType = RATIO_2_3
            else if (value == V_3_2) ratioType = RATIO_3_2
            return ratioType
        }
    }

    companion object {
        /**
         * JvmField makes Create a static field, so Java reaches it as RatioType.Create.
         */
        @JvmField
        val Create = RatioLookup()
    }
}
