package com.synerix.android.lib.recorder.ui.controller.floating

import analytics.Analytics
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatViewManager
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import com.synerix.android.lib.recorder.ui.controller.floating.contract.IdleWindowState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.RecorderSettings
import com.synerix.android.lib.recorder.ui.controller.floating.contract.ShowingWindowState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.WindowState
import com.synerix.android.lib.recorder.ui.controller.floating.view.CountDownWinView
import com.synerix.android.lib.recorder.util.obtainWindowManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import recording.RecorderManager
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import kotlin.jvm.internal.Ref

/**
 * The floating window's state, shared with the recorder's fwStateObservable, and the countdown
 * window that each second of the recorder's countdown shows.
 */
object FloatManager {

    val fwState: MutableLiveData<RecordFwState>
        get() = ScreenRecorder.fwStateObservable

    private val scope = MainScope()
    private val pendingJob = Ref.ObjectRef<Job?>()
    private val timeout = Ref.BooleanRef()
    private val dismissRunnable = Runnable { dismissCountDown() }

    init {
        RecorderManager.countTime.observeForever { showCountDown(it) }
        ScreenRecorder.stateObservable.observeForever { FloatingController.onRecordState(it) }
    }

    /** Brings the window in line with its state. */
    fun refresh() = FloatingController.updateVisibility()

    /** Hides the window; it stays open and can show again. */
    fun hide() = FloatingController.pause()

    /** Hides the window while a media screen is open and shows it again after. */
    fun setVisible(visible: Boolean) = FloatingController.setMediaVisible(visible)

    fun getState() = fwState

    /** Removes the window's views; the caller sets the state that it leaves. */
    fun clear() = FloatingController.clear()

    /** Shows the window again, as during a recording. */
    fun show(context: Context, animate: Boolean) = ShowingWindowState.enter()

    /** Closes the window. */
    fun dismiss() {
        WindowState.current = IdleWindowState(FloatingController)
        FloatingController.clear()
        fwState.postValue(RecordFwState.CLOSE)
    }

    /**
     * Shows [count] in the countdown window, with the countdown's tip below it for the seconds
     * left. The window goes a second after the last number, or 2 s after a number that no other
     * follows.
     */
    fun showCountDown(count: Int) {
        val context = FloatingController.appContext ?: return
        pendingJob.element?.cancel()
        val view = FloatWin.CountdownWin.controller as? CountDownWinView
            ?: CountDownWinView(context).also { FloatWin.CountdownWin.controller = it }
        if (view.parent == null) {
            runCatching { context.obtainWindowManager().addView(view, FloatWin.CountdownWin.params.layoutParams) }
            FloatViewManager.instance.floatView = view
            val tip = context.getString(R.string.vidma_tip_cancel_timer, context.getString(R.string.action_settings))
            RecorderSettings.appTip.showTip(context.getString(R.string.vidma_tips, tip), count * 1000L)
        }
        view.numberView.setText(count.toString())
        view.removeCallbacks(dismissRunnable)
        if (count <= 1) view.postDelayed(dismissRunnable, 1000L)
        pendingJob.element = scope.launch { showCountDownTimeout(::dismissCountDown, pendingJob, timeout) }
    }

    /** Takes the countdown window and its tip away. */
    fun dismissCountDown() {
        pendingJob.element?.cancel()
        val view = FloatWin.CountdownWin.view ?: return
        if (view.parent != null) runCatching { view.context.obtainWindowManager().removeView(view) }
        FloatViewManager.instance.floatView = null
        RecorderSettings.appTip.dismiss()
    }

    suspend fun showCountDownTimeout(
        onCountDown: () -> Unit,
        pendingJob: Ref.ObjectRef<Job?>,
        timeout: Ref.BooleanRef
    ) {
        // Runs the callback, logs, then clears pendingJob and sets timeout, so timeout reads true only
        // after onCountDown has returned. Cancelling during the delay skips all of it.
        delay(2 * 1000L)
        onCountDown()
        Analytics.logEventWithParams("dev_illegal_countdown_state") { it.putString("state", ScreenRecorder.recordState.label) }
        pendingJob.element = null
        timeout.element = true
    }
}
