package com.synerix.android.lib.brush

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import brushlayout.BrushPanelBinding
import com.synerix.android.lib.brush.window.BrushCanvasWindow
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The brush window over the screen, made on first use. */
class BrushCanvasManager(context: Context) {

    /** Told to bring the toolbar back ([isNormal]) with its tools on ([saveIv]). */
    interface CanvasCallback {
        fun onUpdate(isNormal: Boolean, saveIv: Boolean)
    }

    val window = BrushCanvasWindow(context, BrushPanelBinding.inflate(LayoutInflater.from(ContextThemeWrapper(context, R.style.AppTheme))))

    var canvasCallback: CanvasCallback? = window

    private val scope = MainScope()

    fun show() = window.show()

    /** The toolbar comes back a moment after a colour was picked. */
    fun refresh() {
        scope.launch { delayedRefresh() }
    }

    // Notifies the canvas callback after a short delay.
    internal suspend fun delayedRefresh() {
        // If the coroutine is cancelled during these 300 ms, the callback is never called.
        delay(300)
        canvasCallback?.onUpdate(isNormal = true, saveIv = true)
    }
}
