package uiutils

import utils.DimenUtils

/** Sizes in pixels, under the name that the editor screen asks by. */
object SizeUtils {
    fun dp2px(dp: Float): Int = DimenUtils.dp(dp)
}
