package com.synerix.android.lib.media.fulleditor.preview.exo

import android.graphics.SurfaceTexture

/** Told of each frame that the preview player has put on its surface, and when it is ready. */
interface FrameCallback {
    fun onFrameAvailable(surfaceTexture: SurfaceTexture)
    fun onReady()
}
