package com.synerix.android.lib.recorder.ui.controller.floating

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import appcontext.AppContextHolder
import capture.state.CaptureState
import capture.state.StateUtils.isActive
import capture.state.StateUtils.isCapturing
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import com.synerix.android.lib.recorder.ui.controller.floating.contract.IdleWindowState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.ShowingWindowState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.WindowState
import com.synerix.android.lib.recorder.ui.controller.floating.core.FloatWindowContainer
import com.synerix.android.lib.recorder.ui.controller.floating.view.CtrlCollapseWinView
import com.synerix.android.lib.recorder.ui.controller.floating.view.CtrlExpandedWinView
import com.synerix.android.lib.recorder.util.ScreenUtils.getScreenWidth
import com.synerix.android.lib.recorder.util.setChronometerTime
import com.synerix.android.recorder.base.widget.Chronometer
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import permission.PermissionHelper
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import kotlin.math.abs

/**
 * The floating control window: the button, docked to a side, that opens the control panel. It is
 * up while its state is SHOW and nothing hides it for a while (the brush, a media screen, a
 * permission screen on Android 6); while recording, it shows the recording time, or only its
 * placeholder when the setting hides it.
 */
object FloatingController {

    /** The context that the windows are made with: the application's, unless one is set. */
    var appContext: Context? = null
        get() = field ?: AppContextHolder.context

    private var paused = false

    private var mediaHidden = false

    private var container: FloatWindowContainer? = null

    private val handler = Handler(Looper.getMainLooper())

    private var recordSeconds = 0

    private val ticker = object : Runnable {
        override fun run() {
            recordSeconds++
            showTime()
            handler.postDelayed(this, 1000L)
        }
    }

    fun isShowing(): Boolean = WindowState.current is ShowingWindowState

    /** It may show from idle, with an app context that holds the overlay permission. */
    fun canShow(state: WindowState): Boolean {
        val context = appContext ?: return false
        return state is IdleWindowState && PermissionHelper.canDrawOverlays(context)
    }

    /** Takes the window away for a while; [resume] brings it back. */
    fun pause() {
        paused = true
        updateVisibility()
    }

    fun updateVisibility(context: Context, visible: Boolean) = if (visible) show(context, false) else hide()

    fun hide() = pause()

    fun resume(context: Context, fromUser: Boolean) {
        paused = false
        updateVisibility()
    }

    fun show(context: Context, fromUser: Boolean) = resume(context, fromUser)

    /** Hidden while a media screen is open ([visible] false). */
    internal fun setMediaVisible(visible: Boolean) {
        mediaHidden = !visible
        updateVisibility()
    }

    /** Puts the window up, in the form that the recording asks for, or takes it down. */
    internal fun updateVisibility() {
        val context = appContext ?: return
        if (FloatManager.fwState.value != RecordFwState.SHOW || paused || mediaHidden || !PermissionHelper.canDrawOverlays(context)) {
            clear()
            return
        }
        val c = container ?: FloatWindowContainer(context.applicationContext as Application, true).also {
            container = it
            collapseView(it)
            switchTo(it, FloatWin.FloatWinDocked)
        }
        val hideWhileRecording = ScreenRecorder.recordState.isActive() && SettingsPref.isHideWindowInRecording()
        if (hideWhileRecording != c.floatWin.isHidden) {
            switchTo(c, if (hideWhileRecording) FloatWin.FloatWinHidden(c) else FloatWin.FloatWinDocked)
        }
        showTime()
    }

    /** Takes the window and its placeholder off the screen. */
    internal fun clear() {
        val c = container ?: return
        container = null
        for (view in listOf(c.containerLayout, c.placeHolderView)) {
            if (view?.parent != null) runCatching { c.windowManager.removeView(view) }
        }
        c.containerLayout.removeAllViews()
    }

    /** Follows the recording: the time counts while it records and stops while it pauses. */
    internal fun onRecordState(state: CaptureState) {
        handler.removeCallbacks(ticker)
        if (state == CaptureState.RecordingState || !state.isActive()) recordSeconds = 0
        if (state == CaptureState.RecordingState || state == CaptureState.ResumeState) handler.postDelayed(ticker, 1000L)
        updateVisibility()
    }

    private fun showTime() {
        val chronometer = FloatWin.FloatWinDocked.view?.findViewById<Chronometer>(R.id.fwChronometer) ?: return
        chronometer.visibility = if (ScreenRecorder.recordState.isCapturing()) View.VISIBLE else View.GONE
        setChronometerTime(chronometer, recordSeconds)
    }

    private fun collapseView(c: FloatWindowContainer) {
        val view = CtrlCollapseWinView(c.context)
        FloatWin.CtrlCollapsedWin.controller = view
        FloatWin.FloatWinDocked.controller = view
        view.getAnchorView().setOnTouchListener(ButtonTouchListener(c))
    }

    /** Shows [win] in the container: its view replaces the one before, and the window takes its place and flags. */
    private fun switchTo(c: FloatWindowContainer, win: FloatWin) {
        c.containerLayout.removeAllViews()
        c.floatWin = win
        win.view?.let { c.containerLayout.addView(it) }
        c.containerLayout.visibility = if (win.isHidden) View.GONE else View.VISIBLE
        if (win is FloatWin.CtrlExpandedWin) {
            c.containerLayout.viewTreeObserver.addOnGlobalLayoutListener(c.dimInListener)
        }
        try {
            if (c.containerLayout.parent == null) {
                c.windowManager.addView(c.containerLayout, win.params.layoutParams)
                c.attachPlaceholder()
            } else {
                c.windowManager.updateViewLayout(c.containerLayout, win.params.layoutParams)
                c.updateLayout()
            }
        } catch (t: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    /** Opens the control panel; a touch outside it or one of its buttons closes it again. */
    private fun expand(c: FloatWindowContainer) {
        val panel = CtrlExpandedWinView(c.context)
        val collapse = { if (container === c && c.floatWin is FloatWin.CtrlExpandedWin) switchTo(c, FloatWin.FloatWinDocked) }
        panel.setCallback(collapse)
        FloatWin.CtrlExpandedWin.controller = panel
        FloatWin.CtrlExpandedWin.onHide = collapse
        FloatWin.CtrlExpandedWin.params.layoutParams.dimAmount = 0f
        switchTo(c, FloatWin.CtrlExpandedWin)
    }

    /** Drags the button; a tap opens the panel, and when let go the button docks to the nearer side. */
    private class ButtonTouchListener(private val c: FloatWindowContainer) : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var dragging = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val lp = c.floatWin.params.layoutParams
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    c.dragStartX = lp.x
                    c.dragStartY = lp.y
                    dragging = false
                    c.floatWin = FloatWin.CtrlCollapsedWin
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (abs(dx) > ViewConfiguration.get(v.context).scaledTouchSlop || abs(dy) > ViewConfiguration.get(v.context).scaledTouchSlop) dragging = true
                    if (dragging) c.moveTo(c.dragStartX + dx.toInt(), c.dragStartY + dy.toInt())
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    c.floatWin = FloatWin.FloatWinDocked
                    if (!dragging && event.actionMasked == MotionEvent.ACTION_UP) {
                        expand(c)
                    } else {
                        val screenWidth = getScreenWidth(c.context)
                        lp.x = if (lp.x + v.width / 2 < screenWidth / 2) 0 else screenWidth - v.width
                        c.updateLayout()
                    }
                }
            }
            return true
        }
    }
}
