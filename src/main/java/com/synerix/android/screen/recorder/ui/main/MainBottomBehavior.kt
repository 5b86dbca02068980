/*
 * Keeps a bottom sheet laid out against a ViewPager, starting it expanded and collapsing or
 * expanding it as nested scrolling moves far enough in one direction. While featureEnabled is
 * true, the shared isIdle flag is cleared when a nested scroll begins moving and set again when it
 * stops. Layout only shifts the sheet while that flag is set, so a scroll in progress is never
 * moved by this extra offset.
 */
package com.synerix.android.screen.recorder.ui.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.synerix.android.recorder.base.ad.AdFlagProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import display.DisplayUtils
import kotlin.math.max

class MainBottomBehavior : BottomSheetBehavior<View> {

    companion object {
        /**
         * Shared by every instance; only written when featureEnabled is true.
         */
        var isIdle = true
    }

    constructor() : super()

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs)

    val featureEnabled: Lazy<Boolean> = kotlin.lazy(AdFlagProvider(13))

    /**
     * scrollOffset sums dy for lastTarget only, and holds a single direction at a time.
     */
    var lastTarget: View? = null
    var scrollOffset: Int = 0
    var minShift = 0
    var collapsedTop = 0
    var expandedTop = 0

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        return dependency is ViewPager
    }

    override fun onAttachedToLayoutParams(layoutParams: CoordinatorLayout.LayoutParams) {
        super.onAttachedToLayoutParams(layoutParams)
        // 3 is the value of STATE_EXPANDED, so the sheet starts expanded.
        state = 3

        val callback = MainBottomSheetCallback(this)
        addBottomSheetCallback(callback)
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        super.onLayoutChild(parent, child, layoutDirection)
        // shift the sheet up while no nested scroll is active
        if (featureEnabled.value && isIdle) {
            // 计算移动距离
            if (minShift == 0) {
                // Read once and cached, because a zero value is taken to mean "not yet computed".
                minShift = androidx.camera.extensions.internal.e_2.k
            }
            val f = DisplayUtils.dpToPx(46f)
            // 当前是否展开
            if(state==STATE_COLLAPSED && collapsedTop != 0) {
                child.top = collapsedTop
                return true
            }
            if(state==STATE_EXPANDED && expandedTop != 0) {
                child.top = expandedTop
                return true
            }
            // Otherwise the sheet rises by the larger of minShift and 46dp, so the shift is never
            // smaller than 46dp.
            child.top -= max(minShift, f)
        }
        return true
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        if (featureEnabled.value) isIdle = false
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // A new scrolling view starts its sum from zero.
        if (lastTarget != target) {
            lastTarget = target
            scrollOffset = 0
        }
        // A change of direction drops the old sum, e.g. +40 followed by dy -20 gives -20, not +20.
        if (scrollOffset < 0 && dy > 0 || scrollOffset >= 0 && dy < 0) {
            scrollOffset = 0
        }
        scrollOffset += dy

        // The sum must pass 50px in one direction: dy 30 then 30 gives 60 and collapses the sheet,
        // while a sum of -60 expands it.
        if (scrollOffset > 50) {
            state = STATE_COLLAPSED
        } else if (scrollOffset < -50) {
            state = STATE_EXPANDED
        }
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View, target: View,
        type: Int
    ) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
        if (featureEnabled.value) isIdle = true
    }
}
