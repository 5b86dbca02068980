/*
 * Shows a captured bitmap as a floating glance that starts at 85% of the display and, after its
 * first layout, shrinks to 20%, either animated or at once on low-memory devices. Only once it has
 * shrunk does it accept touches and schedule hideRunnable, which fades it out after three seconds
 * unless a touch comes first. Touches feed dragOffset, which updateScreenshotAlpha maps to
 * opacity, and a gesture ends either in a callback or in animateBack, which restores the offset
 * and restarts the timer. The dragging flag is shared with the helper listeners and the running
 * animators so that a new touch stops any fade. The receiver and observers are registered on
 * attach and removed on detach.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import capture.state.CaptureState
import capture.state.ResultState
import app.listeners.SelectionListener

import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.ui.controller.floating.glance.SnapshotGlanceFloatWin
import com.synerix.android.lib.recorder.util.getDisplayHeight
import com.synerix.android.lib.recorder.util.getDisplayWidth
import com.synerix.android.lib.recorder.util.ScreenUtils.getScreenWidth

import vidma.screenrecorder.videorecorder.videoeditor.pro.R

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class SnapshotGlanceView(
    context: Context,
    val bitmap: Bitmap,
    callback: SnapshotGlanceFloatWin.Callback
) : FrameLayout(context), ViewTreeObserver.OnGlobalLayoutListener {

    companion object {
        /**
         * Resting value of dragOffset; animateBack animates the offset back to it.
         */
        private const val UNSET = 0
    }

    val callback: SelectionListener = callback
    /**
     * Created lazily on the main looper; every post and removal of hideRunnable goes through this
     * one handler, so removeCallbacks finds what was posted.
     */
    internal val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    // Fades the screenshot out and dismisses it, unless a touch interrupts the fade
    internal val hideRunnable = Runnable {
        // No duration is set, so the fade runs for the ValueAnimator default.
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener { animation ->
                if (!dragging) {
                    ivScreenshot.alpha = animation.animatedValue as Float
                } else {
                    ivScreenshot.alpha = 1f
                    // Cancelling still fires onAnimationEnd, where FadeOutEndListener sees
                    // dragging set and keeps the view instead of calling onError.
                    cancel()
                }
            }
            addListener(FadeOutEndListener(this@SnapshotGlanceView))
        }.start()
    }
    /**
     * Distance in pixels a pointer may move and still count as a tap on ACTION_UP.
     */
    private val touchSlop: Int by lazy { ViewConfiguration.get(context).scaledTouchSlop }

    /**
     * Seeded from the recorder's current values, then overwritten by the observers registered
     * while attached.
     */
    private var recorderStatus: ResultState =
        ScreenRecorder.resultObservable.value ?: ResultState.IdleResult
    private var recorderEvents: CaptureState =
        ScreenRecorder.recordState

    /**
     * Lazy, so its first read must come after the layout is inflated in init; the !! throws if the
     * layout has no view with that id.
     */
    internal val ivScreenshot by lazy { findViewById<ImageView>(R.id.iv_screenshot)!! }
    private val scaledWidth: Int
    private val scaledHeight: Int
    internal val screenWidth: Int
    private lateinit var configReceiver: ConfigChangeReceiver
    private lateinit var recorderListener: Observer<ResultState>
    private lateinit var stateListener: Observer<CaptureState>
    internal lateinit var touchListener: View.OnTouchListener
    private var downRawX = 0f
    private var downRawY = 0f
    private var lastRawX = 0f
    internal var dragging = false
    /**
     * Horizontal pixels dragged, summed over moves. It is not reset on ACTION_DOWN, so a new drag
     * continues from whatever offset is left.
     */
    private var dragOffset = UNSET

    init {
        View.inflate(context, R.layout.snapshot_glance_view, this)

        // For example, a 1080 by 2280 display gives a 918 by 1938 box.
        scaledWidth = (getDisplayWidth(context) * 0.85f).roundToInt()
        scaledHeight = (getDisplayHeight(context) * 0.85f).roundToInt()
        screenWidth = getScreenWidth(context)
        // CENTER_CROP is used only when the box exceeds the bitmap in both dimensions, as with an
        // 800 by 1600 bitmap in that box; otherwise CENTER_INSIDE scales the image down to fit.
        if (scaledWidth > bitmap.width && scaledHeight > bitmap.height) {
            ivScreenshot.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            ivScreenshot.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        val params = ivScreenshot.layoutParams
        params.width = scaledWidth
        params.height = scaledHeight
        ivScreenshot.setImageBitmap(bitmap)
        // The first layout triggers the shrink in onGlobalLayout.
        viewTreeObserver.addOnGlobalLayoutListener(this)

        configReceiver = ConfigChangeReceiver(this)
        recorderListener = Observer<ResultState> { recorderStatus = it }
        stateListener = Observer<CaptureState> { recorderEvents = it }
        // Returning true consumes every event; this listener is installed only once the shrink is
        // done.
        touchListener = View.OnTouchListener { view, event ->
            handleTouch(view, event)
            true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        context.registerReceiver(
            configReceiver,
            IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)
        )
        // observeForever is not tied to a lifecycle, so the matching removeObserver in
        // onDetachedFromWindow is what releases this view.
        ScreenRecorder.resultObservable.observeForever(recorderListener)
        ScreenRecorder.stateObservable.observeForever(stateListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A pending fade must not start after the view is gone.
        mainHandler.removeCallbacks(hideRunnable)
        context.unregisterReceiver(configReceiver)
        ScreenRecorder.resultObservable.removeObserver(recorderListener)
        ScreenRecorder.stateObservable.removeObserver(stateListener)
    }

    override fun onGlobalLayout() {
        // Removed first so the shrink runs once per view, not on every later layout.
        viewTreeObserver.removeOnGlobalLayoutListener(this)

        // Device's totalMem lower than 1.66G
        val performanceLow = if (Build.VERSION.SDK_INT >= 23) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (am != null) {
                val outInfo = ActivityManager.MemoryInfo()
                am.getMemoryInfo(outInfo)
                outInfo.totalMem < 1_700L * 1_024 * 1_024
            } else {
                false
            }
        } else {
            true
        }
        // Low-memory devices jump straight to 20% without animating and reach the same end state
        // that ShrinkEndListener sets.
        if (performanceLow) {
            val params = ivScreenshot.layoutParams
            params.width = (scaledWidth * 0.2f).toInt()
            params.height = (scaledHeight * 0.2f).toInt()
            ivScreenshot.scaleType = ImageView.ScaleType.CENTER_INSIDE
            ivScreenshot.background =
                ContextCompat.getDrawable(context, R.drawable.glance_rounded_white)
            ivScreenshot.layoutParams = params
            callback.onLoading()
            setOnTouchListener(touchListener)
            mainHandler.postDelayed(hideRunnable, 3_000L)
        } else {
            // Scales the box from 100% to 20% over 200 ms, so a 918-pixel width ends at 183.
            ValueAnimator.ofFloat(1f, 0.2f).apply {
                interpolator = LinearInterpolator()
                duration = 200L
                addUpdateListener { animation ->
                    if (isAttachedToWindow) {
                        val params = ivScreenshot.layoutParams
                        params.width = (scaledWidth * (animation.animatedValue as Float)).toInt()
                        params.height = (scaledHeight * (animation.animatedValue as Float)).toInt()
                        // The scale type is chosen again on each frame and switches to
                        // CENTER_INSIDE once the box falls below the bitmap in either dimension.
                        if (params.width > bitmap.width && params.height > bitmap.height) {
                            ivScreenshot.scaleType = ImageView.ScaleType.CENTER_CROP
                        } else {
                            ivScreenshot.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        }
                        ivScreenshot.layoutParams = params
                    } else {
                        // Cancelling also fires onAnimationEnd; ShrinkEndListener then does
                        // nothing because the view is detached.
                        cancel()
                    }
                }
                addListener(ShrinkEndListener(this@SnapshotGlanceView))
            }.start()
        }
    }

    // A tap dismisses the glance; a horizontal drag fades it and dismisses it once faded enough
    private fun handleTouch(view: View, event: MotionEvent?) {
        if (event == null) return
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                lastRawX = downRawX
                dragging = true
                // Stops a pending hide; a fade that is already running stops itself on its next
                // frame because dragging is now true.
                mainHandler.removeCallbacks(hideRunnable)
            }
            MotionEvent.ACTION_MOVE -> {
                // The NaN checks keep a bad coordinate out of the running offset.
                if (lastRawX.isNaN()) {
                    lastRawX = event.rawX
                } else if (!event.rawX.isNaN()) {
                    // Truncated on each event, so moves under one pixel add nothing: three moves
                    // of 0.6 pixels leave the offset unchanged.
                    val deltaX = (event.rawX - lastRawX).toInt()
                    lastRawX = event.rawX
                    dragOffset += deltaX
                    updateScreenshotAlpha()
                    // onProgress receives the cumulative offset, not the step.
                    callback.onProgress(dragOffset)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // An alpha at or below 0.6 means the drag went far enough to dismiss; the distance
                // needed depends on direction, as worked out in updateScreenshotAlpha.
                if (ivScreenshot.alpha <= 0.6f) {
                    callback.onError()
                } else {
                    animateBack()
                }
            }
            MotionEvent.ACTION_UP -> {
                dragging = false
                // Movement within touch slop on both axes counts as a tap, which reports onLoaded
                // and then onError.
                if (abs(event.rawX - downRawX) <= touchSlop &&
                    abs(event.rawY - downRawY) <= touchSlop
                ) {
                    view.performClick()
                    callback.onLoaded()
                    callback.onError()
                } else if (ivScreenshot.alpha <= 0.6f) {
                    callback.onError()
                } else {
                    animateBack()
                }
            }
        }
    }

    private fun animateBack() {
        // With the touch listener removed, touches are ignored during the return, so dragging
        // stays false and this view's own handler cannot cut the animation short.
        setOnTouchListener(null)
        // Runs dragOffset from its current value down to 0 in 200 ms and recomputes alpha on each
        // frame.
        ValueAnimator.ofInt(dragOffset, UNSET).apply {
            interpolator = LinearInterpolator()
            duration = 200L
            addUpdateListener { animation ->
                if (!dragging) {
                    dragOffset = animation.animatedValue as Int
                    updateScreenshotAlpha()
                } else {
                    ivScreenshot.alpha = 1f
                    cancel()
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // A cancelled animation also ends here; if the view is still attached, it
                    // resets, accepts touches again and restarts the three-second hide.
                    if (isAttachedToWindow) {
                        dragOffset = UNSET
                        updateScreenshotAlpha()
                        setOnTouchListener(touchListener)
                        mainHandler.postDelayed(hideRunnable, 3000L)
                    }
                }
            })
        }.start()
    }

    /**
     * Maps dragOffset to opacity: left drags fade over two widths and right drags over 0.7 of the
     * width, with alpha clamped at 0. For a 200-pixel view, -100 gives 300/400 = 0.75 and +70
     * gives 70/140 = 0.5, and alpha reaches 0.6 at -160 or +56.
     */
    private fun updateScreenshotAlpha() {
        if (dragOffset == 0) {
            ivScreenshot.alpha = 1f
        } else {
            if (dragOffset < 0) {
                (ivScreenshot.width * 2f - dragOffset.absoluteValue)
                    .div(ivScreenshot.width * 2f)
                    .let { alpha ->
                        ivScreenshot.alpha = if (alpha < 0f) 0f else alpha
                    }
            } else {
                ((ivScreenshot.width * 0.7f - dragOffset))
                    .div(ivScreenshot.width * 0.7f)
                    .let { alpha ->
                        ivScreenshot.alpha = if (alpha < 0f) 0f else alpha
                    }
            }
        }
    }

}
