/*
 * Collapsed control window that keeps its indicator on the side facing the screen center and shows
 * the indicator when the latest-data count changes. Attaching pushes FloatManager.fwState to SHOW
 * and registers the layout listener and two forever observers. Detaching removes all three, so
 * they live only while the window is attached.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.media.bridge.AppEvents
import bridge.IndicatorSettings
import com.synerix.android.lib.recorder.ui.controller.floating.FloatManager
import com.synerix.android.lib.recorder.ui.controller.floating.RecordFwState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import com.synerix.android.lib.recorder.util.ScreenUtils.getScreenWidth as screenWidth
import com.synerix.android.recorder.base.LatestDataMgr
import analytics.Analytics
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class CtrlCollapseWinView(context: Context) :
    CollapseWinView(context, R.layout.ctrl_collapse_win_view, FloatWin.CtrlCollapsedWin),
    ViewTreeObserver.OnGlobalLayoutListener {
    val portalButton = findViewById<View>(R.id.ibtFwPortal)!!
    val indicatorView = findViewById<TextView>(R.id.tvFwIndicator)!!

    companion object {
        val TAG = Analytics.makeTag("CtrlCollapseWinView")
    }

    override fun getAnchorView(): View {
        return portalButton
    }

    @SuppressLint("RtlHardcoded")
    override fun onGlobalLayout() {
        if (IndicatorSettings.Holder.instance.isEnabled()) {
            val x = win.windowInfo.layoutParams.x
            val location = x + width / 2
            val halfScreenWidth = screenWidth(win.context) / 2

            val layoutParams = indicatorView.layoutParams as FrameLayout.LayoutParams

            // keep the indicator on the side facing the screen center
            val newGravity = if (location > halfScreenWidth) {
                Gravity.LEFT or Gravity.TOP
            } else {
                Gravity.RIGHT or Gravity.TOP
            }

            // Params are reassigned only on a change, because setting them requests a new layout,
            // which would fire this callback again.
            if (layoutParams.gravity != newGravity) {
                layoutParams.gravity = newGravity

                indicatorView.layoutParams = layoutParams
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        FloatManager.fwState.run {
            if (value != RecordFwState.SHOW) {
                postValue(RecordFwState.SHOW)
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(this)
        // observeForever ignores lifecycle, so each observer must be removed in
        // onDetachedFromWindow.
        LatestDataMgr.totalCount.observeForever(latestDataObserver)

        AppEvents.countEvent.observeForever(fwStateObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        LatestDataMgr.totalCount.removeObserver(latestDataObserver)

        AppEvents.countEvent.removeObserver(fwStateObserver)
    }

    /**
     * Any change of totalCount shows the indicator; posting defers the change to the view's
     * message queue.
     */
    val latestDataObserver = Observer<Any?> {
        post {
            indicatorView.visibility = View.VISIBLE
        }
    }

    /**
     * Count events rerun the gravity check outside of a layout pass.
     */
    val fwStateObserver = Observer<Any?> {
        onGlobalLayout()
    }
}
