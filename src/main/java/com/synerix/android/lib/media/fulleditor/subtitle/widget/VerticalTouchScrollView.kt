/*
 * Splits a board's touches by direction while ScrollView keeps its own vertical scrolling. A down
 * records where the finger started. On each move, if the total sideways distance from that start
 * is larger than the vertical distance, the nested track is scrolled by the sideways step since
 * the last event. A lift near the start counts as a tap. Every event still reaches ScrollView.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ScrollView
import kotlin.math.abs

/**
 * The vertical scroller of a decoration board's rows: it scrolls them up and down, hands a
 * sideways drag to the board's track ([setNestedScrollableView]) and reports a tap away from the
 * items ([setClickCallback]).
 */
class VerticalTouchScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {
    private var nestedView: View? = null
    private var clickCallback: (() -> Unit)? = null
    /**
     * The distance in pixels under which a lift is a tap rather than a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * The x of the previous event, so each move scrolls only by its own step.
     */
    private var lastX = 0f

    fun setNestedScrollableView(view: View) {
        nestedView = view
    }

    fun setClickCallback(callback: () -> Unit) {
        clickCallback = callback
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // For example, down at (100, 50) and a move to (80, 55): 20 > 5, so the track
                // scrolls by 100 − 80 = +20 px.
                if (abs(ev.x - downX) > abs(ev.y - downY)) nestedView?.scrollBy((lastX - ev.x).toInt(), 0)
                lastX = ev.x
            }
            // The test compares only with the down point, so a drag that ends back within the slop
            // also fires the callback.
            MotionEvent.ACTION_UP ->
                if (abs(ev.x - downX) < touchSlop && abs(ev.y - downY) < touchSlop) clickCallback?.invoke()
        }
        return super.onTouchEvent(ev)
    }
}
