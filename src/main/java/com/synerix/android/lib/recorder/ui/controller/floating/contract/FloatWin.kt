package com.synerix.android.lib.recorder.ui.controller.floating.contract

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import appcontext.AppContextHolder
import com.synerix.android.lib.recorder.ui.controller.floating.core.FloatWindowContainer

/** The window parameters of one floating window ([params] and [layoutParams] are the same object). */
class FloatWinLayoutParams(val layoutParams: LayoutParams) {
    val params: LayoutParams
        get() = layoutParams
}

/** An overlay window that takes no focus, wraps its content and sits at [gravity], with [flags] added. */
fun overlayParams(flags: Int = 0, gravity: Int = Gravity.START or Gravity.TOP) = FloatWinLayoutParams(LayoutParams().apply {
    type = if (Build.VERSION.SDK_INT >= 26) LayoutParams.TYPE_APPLICATION_OVERLAY else @Suppress("DEPRECATION") LayoutParams.TYPE_PHONE
    this.flags = LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_LAYOUT_NO_LIMITS or flags
    format = PixelFormat.TRANSLUCENT
    this.gravity = gravity
    width = LayoutParams.WRAP_CONTENT
    height = LayoutParams.WRAP_CONTENT
})

/** The floating button's place; collapsed and docked, it is the same window. */
private val buttonParams = overlayParams().apply { layoutParams.y = 300 }

/** The invisible placeholder (one pixel) beside a docked window; FloatWindowContainer copies the window's x and y in. */
val dockedParams = overlayParams(LayoutParams.FLAG_NOT_TOUCHABLE).apply { layoutParams.width = 1; layoutParams.height = 1 }

/** The placeholder while the floating window is hidden. */
val placeholderParams = overlayParams(LayoutParams.FLAG_NOT_TOUCHABLE).apply { layoutParams.width = 1; layoutParams.height = 1 }

/** The floating button's size in pixels (48 dp). */
fun winStyleSize(): Float = 48 * AppContextHolder.context.resources.displayMetrics.density

/** How an expanded panel lays out its buttons. */
enum class LayoutStyle { LeftToRight, RightToLeft }

/** An expanded panel: [onLayoutReady] runs once it has been laid out and shown. */
interface ExpandedWinContract {
    fun setCallback(callback: (() -> Unit)?)
    fun applyLayoutStyle(style: LayoutStyle)
    fun onLayoutReady()
}

/**
 * The forms of the floating window. [controller] is the view that shows the form while it is up;
 * [onHide] runs when the user touches outside it.
 */
sealed class FloatWin(val params: FloatWinLayoutParams) {

    var controller: IFloatView? = null

    var onHide: (() -> Unit)? = null

    open val isHidden: Boolean
        get() = false

    val windowInfo: FloatWinLayoutParams
        get() = params

    val context: Context
        get() = AppContextHolder.context

    val view: View?
        get() = controller?.view

    fun isShown(): Boolean = view?.isAttachedToWindow == true

    /** The floating button, free to be dragged. */
    object CtrlCollapsedWin : FloatWin(buttonParams)

    /** The floating button resting against a side of the screen. */
    object FloatWinDocked : FloatWin(buttonParams)

    /** A panel opened from the button; it dims what lies behind it and closes on a touch outside. */
    open class ExpandedWin(params: FloatWinLayoutParams) : FloatWin(params)

    /** The control panel: record, pause, screenshot, brush, face cam, home and exit. */
    object CtrlExpandedWin : ExpandedWin(overlayParams(LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or LayoutParams.FLAG_DIM_BEHIND, Gravity.CENTER))

    /** Hidden while recording (the setting says so); only the placeholder of [container] stays. */
    class FloatWinHidden internal constructor(internal val container: FloatWindowContainer) : FloatWin(overlayParams(LayoutParams.FLAG_NOT_TOUCHABLE)) {
        override val isHidden: Boolean
            get() = true
    }

    /** The countdown before a recording, in the middle of the screen. */
    object CountdownWin : FloatWinFixed(overlayParams(gravity = Gravity.CENTER))
}

/** A window that stays where it was put: it is not dragged. */
open class FloatWinFixed(params: FloatWinLayoutParams) : FloatWin(params)
