/*
 * Owns the floating controller's root FrameLayout, an optional invisible placeholder view, and the
 * current FloatWin state that supplies their window layout params. A position passed to moveTo is
 * written into the state's params, clamped to the screen by clampPosition, and reaches the
 * WindowManager through updateLayout, which also moves the placeholder to match. Outside touches
 * on the container go to the touch listener, and placeholder clicks go to hideClickListener; both
 * helpers hold a reference back to this object. Dimming works by posting animation runnables that
 * rewrite the container's dimAmount while a CtrlExpandedWin is shown.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWinFixed
import com.synerix.android.lib.recorder.ui.controller.floating.contract.dockedParams
import com.synerix.android.lib.recorder.ui.controller.floating.contract.placeholderParams
import com.synerix.android.lib.recorder.ui.controller.floating.util.FwAnimationUtils
import com.synerix.android.lib.recorder.util.obtainWindowManager
import com.synerix.android.lib.recorder.util.ScreenUtils.screenHeight
import com.synerix.android.lib.recorder.util.ScreenUtils.screenWidth
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class FloatWindowContainer(application: Application, hasPlaceholder: Boolean) {

    val context: Context = application

    var dragStartX = -1
    var dragStartY = -1
    var dragWidth = -1
    var dragHeight = -1

    val windowManager: WindowManager = application.obtainWindowManager()

    @SuppressLint("ClickableViewAccessibility")
    var containerLayout: FrameLayout = FrameLayout(application).apply {
        setOnTouchListener(FloatWindowTouchListener(this@FloatWindowContainer))
    }

    /**
     * The state starts hidden, so moveTo ignores positions and attachPlaceholder uses
     * placeholderParams until another state is assigned.
     */
    var floatWin: FloatWin = FloatWin.FloatWinHidden(this)

    val hideClickListener = FloatWindowHideClickListener(this)
    val dimInListener = DimInLayoutListener(this)

    var placeHolderView: View? = null

    init {
        if (hasPlaceholder) {
            placeHolderView = View(application).apply {
                visibility = View.INVISIBLE
                setOnClickListener(hideClickListener)
            }
        }
    }

    /**
     * 添加占位窗；出现 IllegalStateException 时用新的占位 View 重试一次
     */
    fun attachPlaceholder() {
        // This becomes true once the single replacement view is made, so a second
        // IllegalStateException is recorded and ends the loop instead of retrying forever.
        var initPlaceholder = false
        while (true) {
            val placeholder = placeHolderView ?: return
            try {
                if (placeholder.parent != null) {
                    return
                }
                if (floatWin.isHidden) {
                    windowManager.addView(placeholder, placeholderParams.layoutParams)
                } else {
                    // dockedParams.layoutParams is changed in place here; it takes the current
                    // window's x and y so the placeholder sits under the window.
                    windowManager.addView(placeholder, dockedParams.layoutParams.apply {
                        val p = floatWin.params.layoutParams
                        this.x = p.x
                        this.y = p.y
                    })
                }
                break
            } catch (e: IllegalStateException) {
                if (initPlaceholder) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    break
                } else {
                    placeHolderView = View(context).apply {
                        visibility = View.INVISIBLE
                        setOnClickListener(hideClickListener)
                    }
                    initPlaceholder = true
                }
            } catch (t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)
                break
            }
        }
    }

    /**
     * Uses the same update rule as DimInCallback, but with its own animation arguments and an
     * inline lambda.
     */
    fun dimOut() {
        FwAnimationUtils.animHandler().post(
            FwAnimationUtils.FloatAnimRunnable(
                containerLayout,
                0f,
                1f,
                0f,
                SystemClock.elapsedRealtime(),
                { dimAmount: Float ->
                    containerLayout.run {
                        if (parent != null && isAttachedToWindow) {
                            if (floatWin is FloatWin.CtrlExpandedWin) {
                                (layoutParams as? WindowManager.LayoutParams)?.also { lp ->
                                    lp.dimAmount = dimAmount
                                    windowManager.updateViewLayout(containerLayout, lp)
                                }
                            }
                        }
                    }
                })
        )
    }

    /**
     * Worked case: with a screen width of 1080px and a measured view width of 200px, an x of -40
     * becomes 0 and an x of 1100 becomes 880.
     */
    fun clampPosition() {
        floatWin.apply {
            val lp = params.layoutParams
            if (lp.x < 0) {
                lp.x = 0
            }
            if (lp.y < 0) {
                lp.y = 0
            }

            // Without a controller view there is no size to subtract, so only the lower bound of 0
            // is applied.
            val view = controller?.view
            if (view != null) {
                if (lp.x > context.screenWidth()) {
                    lp.x = context.screenWidth() - view.measuredWidth
                }
                if (lp.y > context.screenHeight()) {
                    lp.y = context.screenHeight() - view.measuredHeight
                }
            }
        }
    }

    /**
     * Both the window's controller view and the container must have a parent; a null controller
     * counts as detached.
     */
    fun isWindowAttached(win: FloatWin): Boolean {
        return win.run {
            val winParent = controller?.view?.parent
            winParent != null && containerLayout.parent != null
        }
    }

    fun updateLayout() {
        try {
            if (containerLayout.parent != null && containerLayout.isAttachedToWindow) {
                clampPosition()
                windowManager.updateViewLayout(containerLayout, floatWin.params.layoutParams)
            }
            // The placeholder is refreshed even when the container is detached. It follows
            // placeholderParams while hidden and the window's position otherwise.
            placeHolderView?.apply {
                if (parent != null && isAttachedToWindow) {
                    if (floatWin.isHidden) {
                        windowManager.updateViewLayout(this, placeholderParams.layoutParams)
                    } else {
                        windowManager.updateViewLayout(this, dockedParams.layoutParams.apply {
                            val p = floatWin.params.layoutParams
                            this.x = p.x
                            this.y = p.y
                        })
                    }

                }
            }

        } catch (t: Throwable) {
            // Any failure here is recorded and swallowed, so callers never see an exception.
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    fun moveTo(x: Int, y: Int) {
        val win = floatWin
        // Docked, fixed and hidden windows keep their position, and moves for them are ignored.
        if (win is FloatWin.FloatWinDocked ||
            win is FloatWinFixed ||
            win is FloatWin.FloatWinHidden
        ) {
            return
        }
        win.params.layoutParams.apply {
            this.x = x
            this.y = y

            // Clamping here keeps the stored params in range even when updateLayout skips the
            // container because it is not attached.
            clampPosition()
            updateLayout()
        }
    }

}
