/*
 * Docked tip window whose tip container gets a bottom margin chosen by screen orientation each
 * time the window is attached; its text is set through setTip.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synerix.android.lib.recorder.ui.controller.floating.base.BaseWinView
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import com.synerix.android.lib.recorder.util.ScreenUtils.getScreenOrientation as screenOrientation
import utils.roundPx
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class TipWinView(context: Context) :
    BaseWinView(context, R.layout.app_tip_view, FloatWin.FloatWinDocked) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Throws if the layout has no policyTipCL.
        val policyContainer = findViewById<View>(R.id.policyTipCL)!!
        val layoutParams = policyContainer.layoutParams as ViewGroup.MarginLayoutParams

        // Landscape uses 24dp and any other orientation uses 40dp; at density 2.0 that is 48.0 or
        // 80.0 before roundPx.
        if (screenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.bottomMargin =
                (resources.displayMetrics.density * 24).roundPx()
        } else {
            layoutParams.bottomMargin =
                (resources.displayMetrics.density * 40).roundPx()
        }

        policyContainer.layoutParams = layoutParams
    }

    /**
     * Does nothing if the layout has no policyTipTv view.
     */
    fun setTip(tip: String) {
        findViewById<TextView>(R.id.policyTipTv)?.text = tip
    }
}
