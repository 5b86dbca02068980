/*
 * Shows the control panel's buttons. The view is the click listener for all seven buttons and also
 * a global-layout listener. onLayoutReady labels Record and Pause from the current capture state.
 * onClick runs the callback set through setCallback, reads the state again, and dispatches the
 * command for the tapped button; face cam is the exception and is handled here.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import analytics.Analytics
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import capture.state.CaptureState
import capture.state.StateUtils.isCapturing
import com.synerix.android.lib.facecam.FaceCamManager
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The control panel: record or stop, pause or resume while recording, screenshot, brush, face cam,
 * home and exit. Each button closes the panel and hands its command to the recorder.
 */
@SuppressLint("ViewConstructor")
class CtrlExpandedWinView(context: Context) :
    ExpandedWinView(context, R.layout.ctrl_expanded_win_view, FloatWin.CtrlExpandedWin), View.OnClickListener {

    /**
     * Set by setCallback and run at the start of every click; when it is null, that step is
     * skipped.
     */
    private var callback: (() -> Unit)? = null

    /**
     * The seven button ids that init wires to onClick. Each one must exist in the layout, or the
     * !! in init throws.
     */
    private val buttons = intArrayOf(
        R.id.tvFwRecord, R.id.tvFwPause, R.id.tvFwScreenshot, R.id.tvFwBrush, R.id.tvFwFaceCam, R.id.tvFwHome, R.id.tvFwExit
    )

    init {
        for (id in buttons) findViewById<View>(id)!!.setOnClickListener(this)
        // Passing this here compiles only because ExpandedWinView supplies the global-layout
        // listener type.
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    override fun onLayoutReady() {
        // Labels follow the state read at this moment. While capturing, Record reads Stop and
        // Pause is visible; otherwise Pause is gone. For PauseState the button reads Resume, but
        // it is visible only if isCapturing() also holds for that state.
        val state = ScreenRecorder.recordState
        findViewById<TextView>(R.id.tvFwRecord)!!.setText(if (state.isCapturing()) R.string.stop else R.string.main_record)
        findViewById<TextView>(R.id.tvFwPause)!!.apply {
            visibility = if (state.isCapturing()) View.VISIBLE else View.GONE
            setText(if (state == CaptureState.PauseState) R.string.resume else R.string.pause)
        }
    }

    override fun onClick(v: View) {
        // The callback runs first. The state is then read again, so the command matches the state
        // at the moment of the tap rather than at layout.
        callback?.invoke()
        val state = ScreenRecorder.recordState
        when (v.id) {
            R.id.tvFwRecord -> dispatch(if (state.isCapturing()) ControlEvent.StopRecord else ControlEvent.StartRecord)
            R.id.tvFwPause -> dispatch(if (state == CaptureState.PauseState) ControlEvent.ResumeRecord else ControlEvent.PauseRecord)
            // The launch is tied to no view's lifecycle, so the screenshot still goes out after
            // the panel has closed.
            R.id.tvFwScreenshot -> GlobalScope.launch(Dispatchers.Main) { ctrlExpandedWinTakeSnapShot() }
            R.id.tvFwBrush -> dispatch(ControlEvent.Brush)
            R.id.tvFwFaceCam -> {
                // Creates and stores a FaceCamManager on first use. The face cam stops if its
                // float window is showing and starts otherwise, which includes the cases where
                // controller or floatWindow is null.
                val manager = FaceCamManager.instance ?: FaceCamManager().also { FaceCamManager.instance = it }
                if (manager.controller?.floatWindow?.isShowing == true) manager.stop() else manager.start(context)
            }
            R.id.tvFwHome -> dispatch(ControlEvent.GotoHome)
            R.id.tvFwExit -> dispatch(ControlEvent.Exit)
        }
    }

    /**
     * Every command from this panel goes out with "popup" and null as its other two arguments.
     */
    private fun dispatch(event: ControlEvent) = RecordController.dispatch(event, "popup", null)

    suspend fun ctrlExpandedWinTakeSnapShot() {
        // Waits 250 ms before logging and dispatching; a cancel during the wait skips both.
        delay(250L)
        Analytics.logEvent("r_4_3popup_shoot")
        RecordController
            .dispatch(ControlEvent.TakeSnapShot, "popup", null)
    }
}
