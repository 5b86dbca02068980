package utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** dp to pixels at the screen's density. */
object DimenUtils {

    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dp(dp: Float): Int = dpToPx(dp).roundToInt()

    @JvmStatic
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}

/** This many dp in whole pixels. */
val Float.dp: Int
    get() = DimenUtils.dp(this)

/** A pixel size rounded to whole pixels. */
fun Float.roundPx(): Int = roundToInt()
