/*
 * Supplies a ViewSwitcher with the child views it swaps; each is a centered TextView built from
 * countDownView's context with the given size and color.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.annotation.ColorInt

class CountDownViewFactory(
    val countDownView: CountDownNumberView,
    val textSize: Float,
    @ColorInt val textColor: Int
) : ViewSwitcher.ViewFactory {
    override fun makeView(): View {
        return TextView(countDownView.context).apply {
            // The plain float overload reads the size in sp.
            setTextSize(this@CountDownViewFactory.textSize)
            setTextColor(textColor)
            gravity = Gravity.CENTER
            includeFontPadding = false
        }
    }
}
