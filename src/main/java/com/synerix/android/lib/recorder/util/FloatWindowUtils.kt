package com.synerix.android.lib.recorder.util

import android.content.Context
import android.os.Build
import android.view.WindowManager
import com.synerix.android.lib.recorder.ui.controller.floating.FloatManager

/** The window manager that the floating windows are added to. */
fun Context.obtainWindowManager(): WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager

/** The width of the app's display area, without the system bars that take a side. */
fun getDisplayWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

fun getDisplayHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

fun isOppoRom(): Boolean = Build.MANUFACTURER.equals("oppo", ignoreCase = true)

/** The brush is up over the screen: the floating window steps aside until it closes. */
fun notifyBrushShow(context: Context) = FloatManager.hide()
