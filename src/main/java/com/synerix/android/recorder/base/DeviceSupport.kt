package com.synerix.android.recorder.base

import android.app.ActivityManager
import android.content.Context

/** What the device can do for the recorder's drawing pass. */
object DeviceSupport {
    /** OpenGL ES 2.0 or later, which the drawing pass (watermark, crop) needs. */
    fun isSupported(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        return manager.deviceConfigurationInfo.reqGlEsVersion >= 0x20000
    }
}
