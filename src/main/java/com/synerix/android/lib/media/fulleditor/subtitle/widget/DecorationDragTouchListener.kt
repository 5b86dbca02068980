/*
 * Handles dragging of a decoration: each move shifts the touched view's marginStart by the finger
 * delta, keeping it at least startRefView's end plus a minimum width and at most limitX, which is
 * capped by the nearest later start in the same lane. A drag begins only on a lone primary-pointer
 * down. Near a screen edge, moves instead post an auto-scroll runnable that steps endRefView's
 * margin and scrolls the recycler every SCROLL_DELAY until the listener's stopped flag for it is
 * set. Up or cancel ends the drag; up also clicks on a short touch and scrolls the recycler to the
 * decoration's end.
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
import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_POINTER_DOWN
import android.view.MotionEvent.ACTION_POINTER_UP
import android.view.MotionEvent.ACTION_UP
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginStart
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import app.subtitle.decoration.DecorationBean
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Milliseconds between auto-scroll ticks, used for the first post from onTouch and for every
 * repost by the runnables.
 */
private const val SCROLL_DELAY = 25L

internal class DecorationDragTouchListener(
    private val decorationView: BaseDecorationItemView<*>
) : View.OnTouchListener {

    /**
     * True from a lone primary-pointer down until up or cancel; moves arriving while false are
     * consumed without effect.
     */
    private var dragging = false
    /**
     * Set once a start or end auto-scroll runnable has been posted, so further moves past the same
     * screen bound do not post it again.
     */
    private var startScrolling = false
    private var endScrolling = false
    /**
     * Read by the runnables after each tick: once true, the runnable does not repost itself, so a
     * running loop ends after at most one more tick.
     */
    private var startScrollStopped = false
    private var endScrollStopped = false

    /**
     * Down position, compared on up against the touch slop to tell a tap from a drag.
     */
    private var downRawX = 0F
    private var downRawY = 0F
    /**
     * Finger x at the previous move; each move's delta is measured from it.
     */
    private var lastRawX = 0F

    /**
     * Auto-scroll triggers left of 48 density units or right of screenWidth minus 56 of them; for
     * density 3 on a 1080 px screen that is below 144 or above 912.
     */
    private val leftBound = decorationView.readDensity() * 48
    private val rightBound =
        decorationView.screenWidth - decorationView.readDensity() * 56

    /**
     * Largest marginStart the drag may set, recomputed on each drag start and read by
     * EndAutoScrollRunnable.
     */
    private var limitX = decorationView.maxDisplayWidth

    /**
     * Both runnables hold this listener to read its stopped flags and limitX.
     */
    private val startScroller = StartAutoScrollRunnable(decorationView, this)
    private val endScroller = EndAutoScrollRunnable(decorationView, this)

    /**
     * Only changes flags; a tick already queued still runs once and then stops reposting, unless
     * the caller also removes callbacks as up and cancel do.
     */
    private fun stopAutoScroll() {
        // Logs the call at level 4 to the log cache and to the file log, each only when its flag
        // is on.
        if (LogUtil.isLoggable(4)) {
            val msg = StringBuilders.buildLogLine(
                "Thread[",
                Thread.currentThread().name,
                "]: method->stopAutoScroll",
                "BaseDecorationItemView"
            )
            if (LogUtil.cacheEnabled) {
                RecLogger.appendLog("BaseDecorationItemView", msg, LogUtil.logCache)
            }
            if (LogUtil.fileLogEnabled) {
                L.d("BaseDecorationItemView", msg)
            }
        }
        startScrolling = false
        endScrolling = false
        startScrollStopped = true
        endScrollStopped = true
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Events are handled only with a non-null view and a positive maxDisplayWidth; otherwise
        // false is returned and the event is not consumed, while every handled event returns true.
        if (v != null && decorationView.maxDisplayWidth > 0) {
            val action = event?.actionMasked
            val isDown = action == ACTION_POINTER_DOWN || action == ACTION_DOWN

            when {
                isDown -> {
                    // A second finger's pointer down fails this test because pointerCount is then
                    // 2, so it cannot restart a drag in progress.
                    if (event!!.getPointerId(event.actionIndex) == 0 && event.pointerCount == 1) {
                        // Boundaries are refreshed before offsetX and maxDisplayWidth are read
                        // below.
                        decorationView.refreshBoundaries()
                        decorationView.decorationViewDragCallback?.onDragStart(decorationView)
                        // The recycler is tagged 0 for the drag and reset to null on up or cancel.
                        decorationView.videoRecyclerView?.setTag(0)
                        dragging = true
                        v.isSelected = true
                        // limitX starts at maxDisplayWidth minus offsetX and drops to the start of
                        // any other bean in the same lane beginning at or after this bean's end;
                        // e.g. 1000 - 100 = 900, and a neighbour starting at 700 when this bean
                        // ends at 500 makes it 700.
                        limitX = decorationView.maxDisplayWidth - decorationView.offsetX
                        for (other in decorationView.decorationViewModel.decorationBeans) {
                            if (other != decorationView.decorationBean
                                && other.position.lane == decorationView.decorationBean.position.lane
                                && decorationView.decorationBean.position.end <= other.position.start
                            ) {
                                limitX = min(a = other.position.start, b = limitX)
                            }
                        }
                        limitX =
                            min(a = limitX, b = decorationView.maxDisplayWidth - decorationView.offsetX)
                        // Queued ticks from an earlier gesture are dropped and all scroll flags
                        // reset, so the new drag starts without auto-scroll.
                        v.removeCallbacks(endScroller)
                        v.removeCallbacks(startScroller)
                        downRawX = event.rawX
                        downRawY = event.rawY
                        lastRawX = downRawX
                        startScrolling = false
                        endScrolling = false
                        startScrollStopped = false
                        endScrollStopped = false
                    }
                }

                action == ACTION_MOVE -> {
                    // Moves from other pointers, or with no drag started, are consumed but
                    // ignored.
                    if (event!!.getPointerId(event.actionIndex) != 0 || !dragging) {
                        return true
                    }
                    // A tick is removed only when its loop is not active, so a running auto-scroll
                    // keeps its queued tick.
                    if (!endScrolling) {
                        v.removeCallbacks(endScroller)
                    }
                    if (!startScrolling) {
                        v.removeCallbacks(startScroller)
                    }
                    val lp = v.layoutParams as ConstraintLayout.LayoutParams
                    // A var because a snapped move resets it to lastRawX below.
                    var currentRawX = event.rawX
                    // Past the right bound the end scroller runs in LTR and the start scroller in
                    // RTL; past the left bound it is the reverse, and each is posted once until
                    // stopped.
                    if (currentRawX > rightBound) {
                        // 要滑到右侧（滑到顶端）
                        if (decorationView.isRtl) {
                            if (!startScrolling) {
                                startScrolling = true
                                startScrollStopped = false
                                v.postDelayed(startScroller, SCROLL_DELAY)
                            }
                        } else {
                            if (!endScrolling) {
                                endScrolling = true
                                endScrollStopped = false
                                v.postDelayed(endScroller, SCROLL_DELAY)
                            }
                        }
                    } else if (currentRawX < leftBound) {
                        // 要滑到左侧（滑到底端）
                        if (decorationView.isRtl) {
                            if (!endScrolling) {
                                endScrolling = true
                                endScrollStopped = false
                                v.postDelayed(endScroller, SCROLL_DELAY)
                            }
                        } else {
                            if (!startScrolling) {
                                startScrolling = true
                                startScrollStopped = false
                                v.postDelayed(startScroller, SCROLL_DELAY)
                            }
                        }
                    } else if (lp.marginStart == limitX && !decorationView.isTouchOnEndSide(
                            v,
                            currentRawX
                        ) || decorationView.decorationCenterView.width == decorationView.readDecorationViewMinimumWidth()
                        && !decorationView.isTouchOnStartSide(v, currentRawX)
                    ) {
                        // 滑动到边界再往回滑动，立刻停止autoScroll
                        stopAutoScroll()
                    } else {
                        // Reached only inside both bounds when neither stop case holds; && binds
                        // tighter than ||, so the stop cases are: at limitX and not touching the
                        // end side, or at minimum centre width and not touching the start side.
                        stopAutoScroll()
                        val offset: Int
                        // RTL reverses the delta's sign. E.g. LTR, marginStart 300, lastRawX 400,
                        // currentRawX 412.4: 12.4 rounds to 12, so offset is 312.
                        if (decorationView.isRtl) {
                            offset = lp.marginStart + (lastRawX - currentRawX).roundToInt()
                        } else {
                            offset = lp.marginStart + (currentRawX - lastRawX).roundToInt()
                        }

                        // Offsets below startRefView's end plus the minimum width are ignored
                        // rather than clamped, leaving the margin as it was.
                        if (offset >= decorationView.readDecorationViewMinimumWidth() + decorationView.startRefView.marginStart + decorationView.startRefView.width) {
                            // At or past limitX the margin is clamped to it, and layout and bean
                            // are updated only when the margin actually changes.
                            if (offset >= limitX) {
                                if (lp.marginStart != limitX) {
                                    lp.marginStart = limitX
                                    v.layoutParams = lp
                                    decorationView.updateDecorationBean()
                                }
                            } else {
                                // absorbEndPosition may snap the offset; when it does, lastRawX
                                // keeps its old value so the next delta is measured from before
                                // the snap.
                                val adjustedOffset =
                                    decorationView.absorbEndPosition(limitX, offset)
                                if (adjustedOffset != offset) {
                                    currentRawX = lastRawX
                                }
                                lp.marginStart = adjustedOffset
                                v.layoutParams = lp
                                decorationView.updateDecorationBean()
                            }
                        }
                    }
                    // Marks the model changed on every processed move, even one that moved
                    // nothing.
                    decorationView.decorationViewModel.changed = true
                    lastRawX = currentRawX
                }

                // Cancel clears the same state as up but with no pointer check, click or final
                // recycler scroll, and calls onDragEnd before finishSeekAction.
                action == ACTION_CANCEL -> {
                    dragging = false
                    v.isSelected = false
                    stopAutoScroll()
                    v.removeCallbacks(endScroller)
                    v.removeCallbacks(startScroller)
                    decorationView.decorationViewDragCallback?.onDragEnd(decorationView)
                    decorationView.finishSeekAction?.invoke()
                    decorationView.videoRecyclerView?.setTag(null)
                }

                action == ACTION_UP || action == ACTION_POINTER_UP -> {
                    // Only the primary pointer's lift ends the drag.
                    if (event!!.getPointerId(event.actionIndex) == 0) {
                        dragging = false
                        v.isSelected = false
                        stopAutoScroll()
                        v.removeCallbacks(endScroller)
                        v.removeCallbacks(startScroller)
                        decorationView.finishSeekAction?.invoke()
                        // Both axes within touch slop count as a tap.
                        if (abs(event.rawX - downRawX) <= decorationView.readTouchSlop()
                            && abs(event.rawY - downRawY) <= decorationView.readTouchSlop()
                        ) {
                            v.performClick()
                        }
                        decorationView.videoRecyclerView?.setTag(null)
                        decorationView.decorationViewDragCallback?.onDragEnd(decorationView)
                        // Once the drag ends, scrolls the recycler to the bean's end minus
                        // refMiddleViewWidthOffset.
                        decorationView.scrollRecyclerTo(decorationView.decorationBean.position.end - decorationView.refMiddleViewWidthOffset)
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Each tick moves endRefView's marginStart back by the auto delta, flooring it at
     * startRefView's end plus the minimum width, then scrolls the recycler back by the same delta
     * even when floored. E.g. startRef margin 100, width 20, minimum 30 give floor 150; margin 160
     * with delta 8 becomes 152, and the next tick gives 144, which is at most 150, so 150.
     */
    private class StartAutoScrollRunnable(
        private val decorationView: BaseDecorationItemView<*>,
        private val touchListener: DecorationDragTouchListener
    ) : Runnable {
        override fun run() {
            val lp = decorationView.endRefView.layoutParams as ConstraintLayout.LayoutParams
            val marginStart =
                lp.marginStart - decorationView.readAutoXDelta()
            val minimumWidth = decorationView.readDecorationViewMinimumWidth()
            val minLeft =
                minimumWidth + decorationView.startRefView.marginStart
            if (marginStart > minLeft + decorationView.startRefView.width) {
                lp.marginStart = marginStart
                decorationView.endRefView.layoutParams = lp
                decorationView.updateDecorationBean()
            } else {
                val minLeft2 = decorationView.startRefView.marginStart + decorationView.startRefView.width
                val marginStart2 = minLeft2 + decorationView.readDecorationViewMinimumWidth()
                if (lp.marginStart != marginStart2) {
                    lp.marginStart = marginStart2
                    decorationView.endRefView.layoutParams = lp
                    decorationView.updateDecorationBean()
                }
            }
            decorationView.scrollRecyclerBy(-decorationView.readAutoXDelta())
            // Reposts on decorationView every SCROLL_DELAY until startScrollStopped is set.
            if (!touchListener.startScrollStopped) {
                decorationView.postDelayed(this, SCROLL_DELAY)
            }
        }
    }

    /**
     * Each tick moves endRefView's marginStart forward by the auto delta up to the listener's
     * current limitX, then scrolls the recycler forward by the delta. E.g. limitX 700, margin 695,
     * delta 8: 703 is at least 700, so 700.
     */
    private class EndAutoScrollRunnable(
        private val decorationView: BaseDecorationItemView<*>,
        private val touchListener: DecorationDragTouchListener
    ) : Runnable {
        override fun run() {
            val lp = decorationView.endRefView.layoutParams as ConstraintLayout.LayoutParams
            val limitRight =
                touchListener.limitX
            val marginStart = lp.marginStart + decorationView.readAutoXDelta()
            if (marginStart >= limitRight) {
                if (lp.marginStart != limitRight) {
                    lp.marginStart = limitRight
                    decorationView.endRefView.layoutParams = lp
                    decorationView.updateDecorationBean()
                }
            } else {
                lp.marginStart = marginStart
                decorationView.endRefView.layoutParams = lp
                decorationView.updateDecorationBean()
            }
            decorationView.scrollRecyclerBy(decorationView.readAutoXDelta())
            // Repeats like the start runnable until endScrollStopped is set.
            if (!touchListener.endScrollStopped) {
                decorationView.postDelayed(this, SCROLL_DELAY)
            }
        }
    }
}
