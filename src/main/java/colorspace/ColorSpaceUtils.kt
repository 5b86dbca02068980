/*
 * Groups color-science helpers, byte and hex utilities and constant integer attribute-id tables in
 * one object that also acts as a ColorConverter and a ValueMapper. toneToArgb turns a tone into
 * ARGB in three steps: it rebuilds normalized CIE XYZ from the tone, scales it by WHITE_POINT_D65,
 * and passes it to ColorMath.xyzToArgb. channelToLuminance goes the other way for a single sRGB
 * channel. The byte helpers stand on their own and share only the HEX_DIGITS table. apply is the
 * ValueMapper entry point and simply defers to the zzhl it is given.
 */
package colorspace

import android.graphics.Color
import colormath.ColorMath
import com.google.android.gms.internal.play_billing.zzhl
import com.yalantis.ucrop.R
import mapping.ValueMapper
import okio.ByteString
import kotlin.math.pow

/**
 * As an object this is one shared instance, so lastTimeNanos, its only var, is seen by every
 * caller.
 */
object ColorSpaceUtils : ColorConverter, ValueMapper<Any,Any>{
    /**
     * ColorAttrs2 is this array without its middle id, so positions differ between the two: the
     * last id sits at index 2 here and at index 1 there.
     */
    val ColorAttrs3 = intArrayOf(
        16842755,
        16842960,
        16842961
    )
    val ColorAttrs2 = intArrayOf(
        16842755,
        16842961
    )
    /**
     * Multiplying LMS_TO_RGB by this matrix gives the identity to about four decimals. For
     * example, first row times first column is 0.74722 + 0.25309 - 0.00031 ≈ 1.0000.
     */
    val RGB_TO_LMS: Array<FloatArray> = arrayOf<FloatArray>(
        floatArrayOf(0.401288f, 0.650173f, -0.051461f),
        floatArrayOf(-0.250268f, 1.204414f, 0.045854f),
        floatArrayOf(-0.002079f, 0.048952f, 0.953127f)
    )
    val LMS_TO_RGB: Array<FloatArray> = arrayOf<FloatArray>(
        floatArrayOf(1.8620678f, -1.0112547f, 0.14918678f),
        floatArrayOf(0.38752654f, 0.62144744f, -0.00897398f),
        floatArrayOf(-0.0158415f, -0.03412294f, 1.0499644f)
    )
    /**
     * Scaled so Y is 100. toneToArgb multiplies its normalized x, y, z by these, so the XYZ it
     * passes on sits on a 0..100 luminance scale.
     */
    val WHITE_POINT_D65: FloatArray = floatArrayOf(95.047f, 100.0f, 108.883f)

    /**
     * Each row sums to the matching white-point entry divided by 100: 0.41233894 + 0.35762063 +
     * 0.18051042 = 0.95047, the middle row gives 1.0, and the last gives 1.08883. So (1, 1, 1)
     * maps onto WHITE_POINT_D65 / 100.
     */
    val RGB_TO_XYZ: Array<FloatArray> = arrayOf<FloatArray>(
        floatArrayOf(
            0.41233894f,
            0.35762063f,
            0.18051042f
        ),
        floatArrayOf(0.2126f, 0.7152f, 0.0722f),
        floatArrayOf(
            0.01932141f,
            0.11916382f,
            0.9503448f
        )
    )

    var lastTimeNanos: Long = 0
    val SELECTABLE_ATTRS = intArrayOf(
        16843534, R.attr.selectableItemBackground
    )
    val TWO_STATE_PREFERENCE_ATTRS = intArrayOf(
        16843247,
        16843248,
        16843249,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.disableDependentsState,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.summaryOff,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.summaryOn
    )
    val DIALOG_PREFERENCE_ATTRS = intArrayOf(
        16843250, 16843251,
        16843252,
        16843253,
        16843254,
        16843255,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.dialogIcon,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.dialogLayout,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.dialogMessage,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.dialogTitle,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.negativeButtonText,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.positiveButtonText
    )
    val SIMPLE_SUMMARY_ATTRS =
        intArrayOf(vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.useSimpleSummaryProvider)
    /**
     * Same as LIST_PREFERENCE_ATTRS with useSimpleSummaryProvider appended, so indices 0..3 mean
     * the same in both arrays.
     */
    val LIST_PREFERENCE_SUMMARY_ATTRS = intArrayOf(
        16842930, 16843256,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.entries,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.entryValues,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.useSimpleSummaryProvider
    )
    val LIST_PREFERENCE_ATTRS = intArrayOf(
        16842930, 16843256,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.entries,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.entryValues
    )
    /**
     * Three resource entries (icon, layout, title) come from the imported R; all other resource
     * entries use the fully qualified R.
     */
    val PREFERENCE_ATTRS = intArrayOf(
        16842754,
        16842765,
        16842766,
        16842994,
        16843233,
        16843238,
        16843240,
        16843241,
        16843242,
        16843243,
        16843244,
        16843245,
        16843246,
        16843491,
        16844124,
        16844129,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.allowDividerAbove,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.allowDividerBelow,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.defaultValue,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.dependency,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.enableCopying,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.enabled,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.fragment,
        R.attr.icon,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.iconSpaceReserved,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.isPreferenceVisible,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.key,
        R.attr.layout,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.order,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.persistent,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.selectable,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.shouldDisableView,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.singleLineTitle,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.summary,
        R.attr.title,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.widgetLayout
    )
    val PREFERENCE_GROUP_ATTRS = intArrayOf(
        16842994, 16843049,
        16843050,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.allowDividerAfterLastItem
    )
    val EXPANDABLE_GROUP_ATTRS = intArrayOf(
        16843239,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.initialExpandedChildrenCount,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.orderingFromXml
    )
    val PREFERENCE_IMAGE_ATTRS = intArrayOf(
        16843039, 16843040,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.maxHeight,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.maxWidth
    )
    val SEEK_BAR_PREFERENCE_ATTRS = intArrayOf(
        16842994, 16843062,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.adjustable,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.min,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.seekBarIncrement,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.showSeekBarValue,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.updatesContinuously
    )
    /**
     * Extends TWO_STATE_PREFERENCE_ATTRS with two more literal ids and the switch text attributes
     * in the same relative order, which shifts indices: summaryOff is at 4 there and at 6 here.
     */
    val SWITCH_PREFERENCE_ATTRS = intArrayOf(
        16843247, 16843248,
        16843249,
        16843627,
        16843628,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.disableDependentsState,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.summaryOff,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.summaryOn,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.switchTextOff,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.switchTextOn
    )
    /**
     * Entry-for-entry identical to SWITCH_PREFERENCE_ATTRS.
     */
    val SWITCH_PREFERENCE_COMPAT_ATTRS = intArrayOf(
        16843247, 16843248,
        16843249,
        16843627,
        16843628,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.disableDependentsState,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.summaryOff,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.summaryOn,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.switchTextOff,
        vidma.screenrecorder.videorecorder.videoeditor.pro.R.attr.switchTextOn
    )

    /**
     * Indexed by nibble value 0..15, so byteToHex always emits lowercase digits.
     */
    val HEX_DIGITS = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )

    /**
     * Case-insensitive: 'B' gives 66 - 65 + 10 = 11. Any other character throws, whitespace and
     * '-' included.
     */
    fun parseHexDigit(c: Char): Int {
        return if (c in '0'..'9') {
            c.code - '0'.code
        } else if (c in 'a'..'f') {
            c.code - 'a'.code + 10
        } else if (c in 'A'..'F') {
            c.code - 'A'.code + 10
        } else {
            throw IllegalArgumentException("Unexpected hex digit: $c")
        }
    }

    /**
     * Compares byte by byte and stops at the first mismatch; a byteCount of 0 returns true. There
     * is no range check of its own, so an out-of-range index throws ArrayIndexOutOfBoundsException
     * from the array access.
     */
    fun rangeEquals(
        a: ByteArray, aOffset: Int, b: ByteArray,
        bOffset: Int, byteCount: Int
    ): Boolean {
        for (i in 0 until byteCount) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false
            }
        }
        return true
    }


    /**
     * The infix `or` binds tighter than `<`, so the first test is (offset or byteCount) < 0, which
     * is negative exactly when either value is negative. Comparing size - offset with byteCount
     * avoids overflowing offset + byteCount. Example: size 10, offset 4, byteCount 7 gives 6 < 7
     * and throws.
     */
    fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException(
                "size=$size offset=$offset byteCount=$byteCount"
            )
        }
    }

    /**
     * @param tone tone ranges from 1 to 100. Out of bounds values handled gracefully.
     */
    fun toneToArgb(tone: Float): Int {
        // Tones below 1 return black and tones above 99 return white; exactly 1 and 99 still go
        // through the conversion.
        if (tone < 1.0f) {
            return Color.BLACK
        }
        if (tone > 99.0f) {
            return Color.WHITE
        }

        val X: Float
        val Y: Float
        val Z: Float
        // Compute the CIEXYZ fy.
        val fy = (tone + 16.0f) / 116.0f
        // Above tone 8 the cube of fy is used, otherwise the linear segment. Tone 50: fy = 66/116
        // ≈ 0.56897, y ≈ 0.18419, so Y ≈ 18.42 after scaling. Tone 5: y = 5 / 903.2963 ≈ 0.005535.
        val y: Float = if (tone > 8.0f) {
            fy * fy * fy
        } else {
            tone / 903.2963f
        }

        // Compute the CIEXYZ X and Z from fy.
        val fx = fy * fy * fy
        // x and z both come from the same fy, and the threshold 0.008856452 picks cube or linear.
        // At tone 5, fy³ ≈ 0.005933 is below the threshold, so x = (21 - 16) / 903.2963 ≈
        // 0.005535.
        val useCubed = fx > 0.008856452f
        val x = if (useCubed) fx else (fy * 116.0f - 16.0f) / 903.2963f
        val fz = fy * fy * fy
        val zUseCubed = fz > 0.008856452f
        val z = if (zUseCubed) fz else (fy * 116.0f - 16.0f) / 903.2963f

        // Input is normalized to D65.
        X = x * WHITE_POINT_D65[0]
        Y = y * WHITE_POINT_D65[1]
        Z = z * WHITE_POINT_D65[2]

        return ColorMath.xyzToArgb(X, Y, Z)
    }

    /**
     * Recomputed on each read: the Y for tone 50 through the cube branch, (66/116)³ × 100 ≈ 18.42.
     */
    val midGrayLuminance: Float
        get() = (Math.pow(((50.0 + 16.0) / 116.0), 3.0)).toFloat() * 100.0f

    /**
     * Linearizes one sRGB channel from 0..255 into 0..100, without clamping. Channel 10 gives
     * 0.0392 ≤ 0.04045, then / 12.92 ≈ 0.003035, which returns ≈ 0.30. Channel 255 returns 100.
     */
    fun channelToLuminance(channel: Int): Float {
        var c = channel / 255.0f
        c = if (c <= 0.04045f) {
            c / 12.92f
        } else {
            ((c + 0.055f) / 1.055f).toDouble().pow(2.4000000953674316).toFloat()
        }
        return c * 100.0f
    }

    // -1234567890 stands for the default byte count: the whole string.
    fun resolveByteCount(string: ByteString, byteCount: Int): Int {
        return if (byteCount == -1234567890) string.size else byteCount
    }

    /**
     * shr 4 sign-extends negative bytes, and the 0xf mask keeps just the nibble. So -1 gives "ff"
     * and 0x3A gives "3a".
     */
    fun byteToHex(b: Byte): String {
        return String(
            charArrayOf(
                HEX_DIGITS[(b.toInt() shr 4) and 0xf],
                HEX_DIGITS[b.toInt() and 0xf]
            )
        )
    }

    /**
     * Casts v to zzhl and returns whatever zzd yields. A null or non-zzhl argument fails the cast
     * with an exception.
     */
    override fun apply(v: Any?): Any {
        return (v as zzhl).zzd()
    }
}
