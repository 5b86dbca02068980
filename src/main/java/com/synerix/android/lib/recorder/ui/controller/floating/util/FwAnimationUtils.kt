package com.synerix.android.lib.recorder.ui.controller.floating.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

/** Frame-by-frame animations of the floating windows, run on the main thread. */
object FwAnimationUtils {

    private const val DURATION = 250f
    private const val FRAME = 16L

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun animHandler(): Handler = mainHandler

    fun handler(): Handler = mainHandler

    private fun fraction(startTime: Long) = ((SystemClock.elapsedRealtime() - startTime) / DURATION).coerceIn(0f, 1f)

    /** Hands [amount] times a value going from [from] to [to] to [callback] at each frame, from [startTime] on. */
    class FloatAnimRunnable(
        val view: View,
        private val amount: Float,
        private val from: Float,
        private val to: Float,
        private val startTime: Long,
        private val callback: (Float) -> Unit
    ) : Runnable {
        override fun run() {
            val fraction = fraction(startTime)
            callback(amount * (from + (to - from) * fraction))
            if (fraction < 1f) mainHandler.postDelayed(this, FRAME)
        }
    }

    /** Hands a size going from [from] to [to] to [layoutCallback] at each frame, then runs [pendingCallback]. */
    class AnimationRunnable(
        val view: View,
        private val from: Float,
        private val to: Float,
        private val startTime: Long,
        private val pendingCallback: (() -> Unit)?,
        private val layoutCallback: ((Float) -> Unit)?
    ) : Runnable {
        override fun run() {
            val fraction = fraction(startTime)
            layoutCallback?.invoke(from + (to - from) * fraction)
            if (fraction < 1f) mainHandler.postDelayed(this, FRAME) else pendingCallback?.invoke()
        }
    }
}
