package com.synerix.android.lib.brush

import kotlinx.coroutines.delay

// Notifies the canvas callback after a short delay.
internal suspend fun BrushCanvasManager.delayedRefresh() {
    // If the coroutine is cancelled during these 300 ms, the callback is never called.
    delay(300)
    canvasCallback?.onUpdate(isNormal = true, saveIv = true)
}
