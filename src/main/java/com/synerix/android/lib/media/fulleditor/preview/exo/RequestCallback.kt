package com.synerix.android.lib.media.fulleditor.preview.exo

import android.os.Handler
import android.os.Message

/**
 * Handles the render requests (what 2001, the clip id in obj) that the preview posts after each
 * drawn frame: while requests are not stopped, the last surface is handed to the frame source
 * again, so a clip that sends no new frames (a still image) keeps being drawn.
 */
class RequestCallback(private val surface: ExtraSurface) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != 2001) return false
        val texture = surface.surfaceTexture
        if (!surface.stopped && texture != null) {
            surface.lastRequestMillis = System.currentTimeMillis()
            surface.frameSource?.renderFrame(texture, msg.obj as String?)
        }
        return true
    }
}
