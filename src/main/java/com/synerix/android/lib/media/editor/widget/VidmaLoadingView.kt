/*
 * A ValueAnimator runs angle from 0 to 360 without end, at a linear pace, and redraws on each
 * step. onDraw strokes a 270-degree arc that starts at that angle, inside the largest centred
 * square within the padding. The animator runs only while the view is attached and shown:
 * attaching and visibility changes go through updateAnimation, and detaching cancels it.
 */
package com.synerix.android.lib.media.editor.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * The loading spinner shown while a screen waits for its data: an arc that turns once per
 * animation duration while the view is shown.
 */
class VidmaLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.rgb(0xFF, 0x6F, 0x00)
    }
    private val bounds = RectF()
    private var angle = 0f
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            angle = it.animatedValue as Float
            invalidate()
        }
    }

    /**
     * Sets how long one full turn takes, in ms.
     */
    fun setAnimationDuration(duration: Long) {
        animator.duration = duration
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateAnimation()
    }

    private fun updateAnimation() {
        if (isAttachedToWindow && isShown) {
            // The isStarted check keeps a repeated call from restarting the turn at 0.
            if (!animator.isStarted) animator.start()
        } else {
            animator.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: a 200x120 view with no padding gives size 120 and stroke 12, with the square at
        // left 40 and top 0, so the arc's bounds run from 46,6 to 154,114.
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
        // With no room, as before layout, nothing is drawn.
        if (size <= 0) return
        paint.strokeWidth = size / 10f
        // The stroke is centred on the oval, so an inset of half its width keeps it inside the
        // square.
        val inset = paint.strokeWidth / 2
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset)
        canvas.drawArc(bounds, angle, 270f, false, paint)
    }
}
