/*
 * Base for expanded floating windows that stay hidden until a layout pass is reported, then become
 * visible and call onLayoutReady.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.LayoutRes
import com.synerix.android.lib.recorder.ui.controller.floating.base.BaseWinView
import com.synerix.android.lib.recorder.ui.controller.floating.contract.ExpandedWinContract
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import com.synerix.android.lib.recorder.ui.controller.floating.contract.LayoutStyle

@SuppressLint("ViewConstructor")
abstract class ExpandedWinView(
    context: Context, @LayoutRes layoutRes: Int, floatWin: FloatWin.ExpandedWin
) : BaseWinView(context, layoutRes, floatWin),
    ExpandedWinContract,
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * INVISIBLE rather than GONE keeps the view in measuring and layout before it is shown.
     */
    init {
        // hide view before layout
        visibility = View.INVISIBLE
        val style = LayoutStyle.LeftToRight
    }

    override fun setCallback(callback: (() -> Unit)?) {

    }

    override fun applyLayoutStyle(style: LayoutStyle) {

    }

    /**
     * Makes the view visible, calls onLayoutReady, then removes itself as a listener so that later
     * layout passes do not repeat this.
     */
    final override fun onGlobalLayout() {
        visibility = View.VISIBLE
        onLayoutReady()
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
