package com.synerix.android.lib.recorder.util

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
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

    /** A mono 44.1 kHz mic record as the recorder makes it, or null when the mic cannot be opened. */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun createAudioRecord(): AudioRecord? {
        val minBuffer = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        if (minBuffer <= 0) return null
        return AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer * 2)
            .takeIf { it.state == AudioRecord.STATE_INITIALIZED }
    }
}
