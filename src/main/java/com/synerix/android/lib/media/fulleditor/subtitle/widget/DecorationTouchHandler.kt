/*
 * Lets the user drag a decoration item along its track and scrolls the timeline while the finger
 * rests near a screen edge. On down, onTouch fixes the drag's lower bound (minOffset) from the
 * item's offset and earlier decorations on the same track. Later moves either shift the touched
 * view's marginStart directly, or post AutoStartAction or AutoEndAction. Those runnables repost
 * themselves every 25 ms, each time nudging startRefView's margin and scrolling the recycler. The
 * handler's scheduled and stop flags are shared with the runnables, and stopAutoScroll sets them
 * so the loops end. Up and cancel clear both loops and report the drag end.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget

import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.Companion.scrollRecyclerBy
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.Companion.scrollRecyclerTo
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.Companion.absorbStartPosition
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.Companion.absorbEndPosition
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.Companion.isTouchOnStartSide
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.Companion.isTouchOnEndSide
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.Companion.refreshBoundaries
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.Companion.readTouchSlop
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.Companion.readDensity
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.Companion.readAutoXDelta
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.Companion.readDecorationViewMinimumWidth
import com.synerix.android.recorder.base.RecLogger
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

private const val TAG = "BaseDecorationItemView"

/**
 * The message is a lambda, so the string is only built when INFO is loggable. It always goes to
 * Log.i and, depending on the logger's flags, is also added to the in-memory cache and to L.
 */
private inline fun logInfo(message: () -> String) {
    if (LogUtil.isLoggable(Log.INFO)) {
        val text = "Thread[${Thread.currentThread().name}]: ${message()}"
        Log.i(TAG, text)
        if (LogUtil.cacheLog) {
            RecLogger.appendLog(TAG, text, LogUtil.logCache)
        }
        if (LogUtil.writeLog) {
            L.d(TAG, text)
        }
    }
}

@Suppress("ClickableViewAccessibility")
class DecorationTouchHandler(private val view: BaseDecorationItemView<*>) : View.OnTouchListener {
    /**
     * Set only by a down from pointer 0 when it is the sole pointer; moves are ignored until then.
     */
    private var isDragging: Boolean = false

    private var downRawX = 0f
    private var downRawY = 0f
    private var lastRawX = 0f

    // 手指触碰到屏幕左边缘的范围
    private val leftEdgeX = view.readDensity() * 48
    /**
     * The right edge zone is the last 56 dp of the screen, read once at construction; the left
     * zone is the first 48 dp.
     */
    private val rightEdgeX = view.screenWidth - view.readDensity() * 56

    // 左右边缘的极限位置
    private var minOffset = view.offsetX

    /**
     * The scheduled flags stop repeated moves from posting a runnable again while one is already
     * looping. The stop flags are read by the runnables to decide whether to repost.
     */
    private var autoStartScheduled = false
    private var autoEndScheduled = false
    private var stopAutoStart = false
    private var stopAutoEnd = false

    private val autoStartAction = AutoStartAction(view, this)

    private val autoEndAction = AutoEndAction(view, this)

    override fun onTouch(targetView: View?, event: MotionEvent?): Boolean {
        // Returning false leaves the event unconsumed when there is no view or nothing can be
        // displayed yet; a null event is still consumed.
        if (targetView == null || view.maxDisplayWidth <= 0) return false
        if (event == null) return true
        val action = event.actionMasked

        when (action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // Only a first finger that lands alone starts a drag; a second finger going down
                // is ignored.
                if (event.getPointerId(event.actionIndex) == 0 && event.pointerCount == 1) {
                    // ACTION_DOWN 刷新位置数据
                    view.refreshBoundaries()
                    view.decorationViewDragCallback?.onDragStart(view)
                    // The recycler's tag is 0 for the whole drag and goes back to null on up and
                    // cancel.
                    view.videoRecyclerView?.tag = 0
                    isDragging = true
                    targetView.isSelected = true
                    val startRefWidth = view.startRefView.width
                    // The floor starts at offsetX minus the start ref width and is raised to the
                    // latest endTime among other decorations on this track that end at or before
                    // this one's start. Example: offsetX 100, width 20, one such track ending at
                    // 150 gives max(150, 80) = 150, then 130, and max(130, 80) = 130. With no such
                    // track the result is max(60, 80) = 80.
                    minOffset = view.offsetX - startRefWidth
                    val sortedTracks = view.decorationViewModel.decorations
                    for (track in sortedTracks) {
                        if (track != view.decorationBean && track.position.trackIndex == view.decorationBean.position.trackIndex) {
                            if (view.decorationBean.position.startTime >= track.position.endTime) {
                                minOffset = max(track.position.endTime, minOffset)
                            }
                        }
                    }
                    minOffset -= startRefWidth
                    minOffset = max(minOffset, view.offsetX - startRefWidth)

                    // Clears any loop still posted from an earlier gesture before the flags are
                    // reset.
                    targetView.removeCallbacks(autoStartAction)
                    targetView.removeCallbacks(autoEndAction)

                    downRawX = event.rawX
                    downRawY = event.rawY
                    lastRawX = downRawX
                    logInfo { "method->action down" }
                    autoStartScheduled = false
                    autoEndScheduled = false
                    stopAutoStart = false
                    stopAutoEnd = false
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (event.getPointerId(event.actionIndex) == 0 && isDragging) {
                    logInfo { "action move" }

                    // With no loop marked as scheduled, a leftover posted runnable is dropped so
                    // it cannot run alongside direct dragging.
                    if (!autoStartScheduled) {
                        targetView.removeCallbacks(autoStartAction)
                    }
                    if (!autoEndScheduled) {
                        targetView.removeCallbacks(autoEndAction)
                    }

                    val constraintLayoutParams =
                        targetView.layoutParams as ConstraintLayout.LayoutParams

                    var rawX = event.rawX
                    // Edge zones swap meaning under RTL: the right edge runs the start loop and
                    // the left edge runs the end loop.
                    if (rawX > rightEdgeX) {
                        // 从LTR中间拖动到右边缘
                        if (view.isRtl) {
                            if (!autoStartScheduled) {
                                autoStartScheduled = true
                                stopAutoStart = false
                                logInfo { "triggerAutoStart" }
                                targetView.postDelayed(autoStartAction, 25L)
                            }
                        } else {
                            //移动到右边缘时若当前组件未滑到视频末尾，则交由RecyclerView去处理滑动，组件更新位置
                            if (!autoEndScheduled) {
                                autoEndScheduled = true
                                stopAutoEnd = false
                                logInfo { "triggerAutoEnd" }
                                targetView.postDelayed(autoEndAction, 25L)
                            }
                        }
                    } else if (rawX < leftEdgeX) {
                        // 从LTR中间拖动到左边缘
                        if (view.isRtl) {
                            //移动到左边缘时若当前组件未滑到视频开头，则交由RecyclerView去处理滑动，组件更新位置
                            if (!autoEndScheduled) {
                                autoEndScheduled = true
                                stopAutoEnd = false
                                logInfo { "triggerAutoEnd" }
                                targetView.postDelayed(autoEndAction, 25L)
                            }
                        } else {
                            if (!autoStartScheduled) {
                                autoStartScheduled = true
                                stopAutoStart = false
                                logInfo { "triggerAutoStart" }
                                targetView.postDelayed(autoStartAction, 25L)
                            }
                        }
                    } else {
                        // Direct dragging happens only if the view is not already at the floor (or
                        // the touch is on its start side) and the center view is above minimum
                        // width (or the touch is on its end side). Otherwise any auto scroll is
                        // just stopped.
                        if ((constraintLayoutParams.marginStart != minOffset || view.isTouchOnStartSide(
                                targetView,
                                rawX
                            )) && (view.decorationCenterView.width != view.readDecorationViewMinimumWidth()
                                    || view.isTouchOnEndSide(targetView, rawX))
                        ) {
                            stopAutoScroll()
                            // 处理吸附操作
                            val marginStart: Int = constraintLayoutParams.marginStart
                            // Under RTL the finger delta is negated so marginStart keeps growing
                            // toward the layout end.
                            val delta: Int = if (view.isRtl) {
                                (lastRawX - rawX).roundToInt()
                            } else {
                                (rawX - lastRawX).roundToInt()
                            }
                            val nextMarginStart = delta + marginStart
                            val maxRefEndMarginStart =
                                (view.endRefView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart
                                    ?: 0
                            // A move past the ceiling is dropped, not clamped. Example: end ref
                            // margin 500, minimum width 40 and view width 20 give a ceiling of
                            // 440, so 445 leaves the view where it was.
                            if (nextMarginStart <= maxRefEndMarginStart - view.readDecorationViewMinimumWidth() - targetView.width) {
                                if (nextMarginStart > minOffset) {
                                    // When absorbStartPosition returns a value other than the
                                    // requested one, rawX is reset so lastRawX does not advance.
                                    // The next delta is then measured from the pre-snap point, and
                                    // the finger must travel past the snap to leave it.
                                    val newOffset = view.absorbStartPosition(minOffset, nextMarginStart)
                                    if (newOffset != nextMarginStart) {
                                        rawX = lastRawX
                                    }

                                    constraintLayoutParams.marginStart = newOffset
                                    targetView.layoutParams = constraintLayoutParams
                                    view.updateDecorationBean()

                                } else if (constraintLayoutParams.marginStart != minOffset) {
                                    constraintLayoutParams.marginStart = minOffset
                                    targetView.layoutParams = constraintLayoutParams
                                    view.updateDecorationBean()
                                }
                            }
                        } else {
                            stopAutoScroll()
                        }
                    }

                    // Marked changed on every handled move from pointer 0, even when no margin
                    // moved.
                    view.decorationViewModel.isChanged = true
                    lastRawX = rawX
                } else {
                    // Moves from other pointers, or arriving with no active drag, are consumed
                    // without effect.
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                // Lifting any finger other than pointer 0 leaves the drag running.
                if (event.getPointerId(event.actionIndex) != 0) {
                    return true
                }
                isDragging = false
                targetView.isSelected = false
                val dx = abs(event.rawX - downRawX)
                val dy = abs(event.rawY - downRawY)
                // Counts as a tap only if total movement from the down point stays within touch
                // slop on both axes.
                if (dx <= view.readTouchSlop() && dy <= view.readTouchSlop()) {
                    // 触发点击事件
                    targetView.performClick()
                }
                view.videoRecyclerView?.tag = null
                logInfo { "method->action up" }
                stopAutoScroll()
                targetView.removeCallbacks(autoStartAction)
                targetView.removeCallbacks(autoEndAction)

                view.decorationViewDragCallback?.onDragEnd(view)
                view.finishSeekAction?.invoke()
                // After the drag ends, the recycler is scrolled to the item's start time plus
                // refMiddleViewWidthOffset.
                view.scrollRecyclerTo(view.decorationBean.position.startTime + view.refMiddleViewWidthOffset)
            }

            MotionEvent.ACTION_CANCEL -> {
                // Cancel does the same cleanup as up, but performs no click and no final recycler
                // scroll.
                isDragging = false
                targetView.isSelected = false
                stopAutoScroll()
                targetView.removeCallbacks(autoStartAction)
                targetView.removeCallbacks(autoEndAction)
                view.decorationViewDragCallback?.onDragEnd(view)
                view.finishSeekAction?.invoke()
                view.videoRecyclerView?.tag = null
                logInfo { "method->action cancel" }
            }
        }
        return true
    }

    /**
     * Each run moves startRefView's marginStart forward by the auto delta, capped so its far edge
     * stays at least the minimum width before the end ref. Example: end ref 500, minimum 40, width
     * 20 caps marginStart at 440. The recycler scrolls by the delta even when capped, and the run
     * reposts itself after 25 ms unless stopAutoEnd is set.
     */
    private class AutoEndAction(
        private val view: BaseDecorationItemView<*>,
        private val handler: DecorationTouchHandler
    ) :
        Runnable {
        override fun run() {
            logInfo { "method->endAutoAction stopAutoEnd: ${handler.stopAutoEnd}" }

            val p = view.startRefView.layoutParams as ConstraintLayout.LayoutParams
            val nextStart = p.marginStart + view.readAutoXDelta()
            val endRefEndPosition = nextStart + view.startRefView.width
            val maxRefEndMarginStart =
                (view.endRefView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
            if (endRefEndPosition < maxRefEndMarginStart - view.readDecorationViewMinimumWidth()) {
                p.marginStart = nextStart
                view.startRefView.layoutParams = p
                view.updateDecorationBean()
            } else {
                val maxNextStart =
                    maxRefEndMarginStart - view.readDecorationViewMinimumWidth() - view.startRefView.width
                if (p.marginStart != maxNextStart) {
                    p.marginStart = maxNextStart
                    view.startRefView.layoutParams = p
                    view.updateDecorationBean()
                }
            }
            // 递归RecyclerView自动滑动一段距离
            view.scrollRecyclerBy(view.readAutoXDelta())
            if (!handler.stopAutoEnd) {
                view.postDelayed(this, 25L)
            }
        }
    }

    /**
     * Each run moves startRefView's marginStart back by the auto delta, no lower than the
     * handler's minOffset. The recycler scrolls back by the delta even at the floor, and the run
     * reposts itself after 25 ms until stopAutoStart is set.
     */
    private class AutoStartAction(
        private val view: BaseDecorationItemView<*>,
        private val handler: DecorationTouchHandler
    ) :
        Runnable {
        override fun run() {
            logInfo { "method->startAutoAction stopAutoStart ${handler.stopAutoStart}" }

            val p = view.startRefView.layoutParams as ConstraintLayout.LayoutParams
            val nextStart = p.marginStart - view.readAutoXDelta()
            if (nextStart > handler.minOffset) {
                p.marginStart = nextStart
                view.startRefView.layoutParams = p
                view.updateDecorationBean()
            } else if (p.marginStart != handler.minOffset) {
                p.marginStart = handler.minOffset
                view.startRefView.layoutParams = p
                view.updateDecorationBean()
            }
            // 递归RecyclerView自动滑动一段距离
            view.scrollRecyclerBy(-view.readAutoXDelta())
            if (!handler.stopAutoStart) {
                view.postDelayed(this, 25L)
            }
        }
    }

    /**
     * Only ends the loops at their next run by setting the stop flags; removing already posted
     * callbacks is left to the callers.
     */
    private fun stopAutoScroll() {
        logInfo { "method->stopAutoScroll" }
        autoStartScheduled = false
        autoEndScheduled = false
        stopAutoStart = true
        stopAutoEnd = true
    }
}
