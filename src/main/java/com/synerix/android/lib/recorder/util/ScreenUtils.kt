package com.synerix.android.lib.recorder.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

/** Size and orientation of the whole screen, status and navigation bars included. */
object ScreenUtils {

    @JvmStatic
    fun getWindowManager(context: Context): WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    private fun realSize(context: Context): Point {
        val size = Point()
        @Suppress("DEPRECATION")
        getWindowManager(context).defaultDisplay.getRealSize(size)
        return size
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int = realSize(context).x

    @JvmStatic
    fun getScreenHeight(context: Context): Int = realSize(context).y

    @JvmName("screenWidthOf")
    fun Context.screenWidth(): Int = getScreenWidth(this)

    @JvmName("screenHeightOf")
    fun Context.screenHeight(): Int = getScreenHeight(this)

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    @JvmStatic
    fun getScreenOrientation(context: Context): Int = context.resources.configuration.orientation
}
