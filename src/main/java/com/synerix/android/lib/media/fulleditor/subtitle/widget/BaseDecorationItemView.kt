/*
 * Base timeline item for one decoration, made of a start handle, an end handle, a center body and
 * a background. The handles' margins encode the decoration's pixel range on the track. On the
 * first global layout it places the handles, either from the bean's stored range or at the current
 * scroll position, caps the end against the next decoration on the same track, and then reveals
 * itself. updateDecorationBean turns the margins back into pixel and time ranges using offsetX,
 * maxDisplayWidth and the edit duration. The companion extensions snap a handle x to
 * boundaryPositions with throttled haptics and scroll the linked RecyclerView with RTL-aware
 * signs.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginStart
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.lib.media.fulleditor.subtitle.model.BaseDecorationModel
import app.subtitle.decoration.DecorationBean
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min

abstract class BaseDecorationItemView<T : DecorationBean>(context: FragmentActivity) :
    ConstraintLayout(context, null, 0),
    ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Called whenever focus is re-evaluated; isFocus is false while the item is locked, even if
     * its center view holds focus.
     */
    interface OnItemViewFocusChangedListener<in R : DecorationBean> {
        fun onFocusChanged(
            decoration: R?,
            isFocus: Boolean
        )
    }

    private val screenWidthLazy = lazy {
        context.resources.displayMetrics.widthPixels
    }
    private val touchSlopLazy = lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }
    private val densityLazy = lazy {
        context.resources.displayMetrics.density
    }
    /**
     * Signed 10 dp step, negative under RTL, so adding it to an x moves in the layout's end
     * direction on screen.
     */
    private val autoXDeltaLazy = lazy {
        (context.resources.displayMetrics.density * if (isRtl) -10f else 10f).toInt()
    }
    /**
     * Taken from the default locale, not from this view's resolved layout direction.
     */
    private val isRtlLazy = lazy {
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }
    private val decorationElevationLazy = lazy {
        context.resources.displayMetrics.density * 1f
    }
    private val decorationActiveElevationLazy = lazy {
        context.resources.displayMetrics.density * 2f
    }
    /**
     * Snap radius of 3 dp: a handle snaps only to boundaries closer than this, e.g. under 9 px at
     * density 3.
     */
    private val absorbDecorationDeltaLazy = lazy {
        (context.resources.displayMetrics.density * 3f).toInt()
    }
    private val refMiddleViewWidthOffsetLazy = lazy {
        (context.resources.displayMetrics.density * 40f).toInt()
    }
    private val scrollListener = DecorationScrollListener(this)

    companion object {
        const val INITIAL_VALUE = 0
        // Scrolls the recycler by dx, with the sign flipped under RTL; does nothing if no recycler
        // is linked.
        internal fun BaseDecorationItemView<*>.scrollRecyclerBy(dx: Int) {
            val item = this
            item.videoRecyclerView?.run {
                if (item.isRtl) {
                    scrollBy(-dx, 0)
                } else {
                    scrollBy(dx, 0)
                }
            }
        }

        internal fun BaseDecorationItemView<*>.scrollRecyclerTo(x: Int) {
            val item = this
            item.videoRecyclerView?.run {
                // Item-coordinate x at the current scroll position. E.g. offsetX 100 and
                // scrollOffset -300 give 400, so x 450 smooth-scrolls by 50 in LTR and by -50 in
                // RTL.
                val autoScrollToX =
                    item.offsetX + abs(item.decorationViewModel.scrollOffset)
                if (item.isRtl) {
                    smoothScrollBy(autoScrollToX - x, 0)
                } else {
                    smoothScrollBy(x - autoScrollToX, 0)
                }
            }
        }

        // Snaps the start handle to a nearby boundary, vibrating when it moves onto one.
        internal fun BaseDecorationItemView<*>.absorbStartPosition(
            proceedState: Int,
            x: Int
        ): Int {
            val item = this
            // Margin before snapping, used only to decide whether the snap is a change worth a
            // vibration.
            val currentMarginStart = item.startRefView.marginStart
            val autoScrollToX =
                item.offsetX + abs(item.decorationViewModel.scrollOffset)

            val sortedList = item.boundaryPositions
            // The current scroll position is appended for now as an extra snap target. Being last,
            // it wins only when no stored boundary matches. If it was added here, it is removed
            // before every return, so boundaryPositions is left as it was.
            val addedScrollX = !sortedList.contains(autoScrollToX)
            if (addedScrollX) {
                sortedList.add(autoScrollToX)
            }
            // The start handle's inner edge is x plus its width, so boundaries are matched against
            // that edge and the returned margin is the boundary minus the width. E.g. width 20, x
            // 180, boundary 203 and a 9 px radius: |203 - 200| = 3, so 183 is returned.
            val absorbThreshold = item.startRefView.width
            // Boundaries before proceedState plus the handle width are ignored; the first match in
            // list order is returned.
            sortedList.forEach { sortedX ->
                if (sortedX >= proceedState + absorbThreshold &&
                    abs(sortedX - (x + absorbThreshold)) < item.absorbDecorationDelta
                ) {
                    val absorbPosition = sortedX - absorbThreshold
                    if (currentMarginStart != absorbPosition) {
                        // Haptics are throttled to one per 200 ms and fire only when the snap
                        // moves the handle to a new margin; lastVibrateTime is shared with the end
                        // handle.
                        if (System.currentTimeMillis() - item.lastVibrateTime > 200L) {
                            item.lastVibrateTime = System.currentTimeMillis()
                            item.vibrate()
                        }
                    }
                    if (addedScrollX) sortedList.remove(autoScrollToX)
                    return absorbPosition
                }
            }
            if (addedScrollX) sortedList.remove(autoScrollToX)
            return x
        }

        // Snaps the end handle to a nearby boundary, vibrating when it moves onto one.
        internal fun BaseDecorationItemView<*>.absorbEndPosition(
            proceedState: Int,
            x: Int
        ): Int {
            val item = this
            val currentMarginStart = item.endRefView.marginStart
            val autoScrollToX =
                item.offsetX + abs(item.decorationViewModel.scrollOffset)

            val sortedList = item.boundaryPositions

            // Same temporary scroll-position target as for the start handle, removed again before
            // either return.
            val addedScrollX = !sortedList.contains(autoScrollToX)
            if (addedScrollX) {
                sortedList.add(autoScrollToX)
            }
            // The end handle's marginStart is the decoration's end itself, so x is compared with
            // the boundary directly and the boundary is returned unchanged; only boundaries at or
            // before proceedState qualify.
            sortedList.forEach { sortedX ->
                if (sortedX <= proceedState &&
                    abs(sortedX - x) < item.absorbDecorationDelta
                ) {
                    if (currentMarginStart != sortedX) {
                        if (System.currentTimeMillis() - item.lastVibrateTime > 200L) {
                            item.lastVibrateTime = System.currentTimeMillis()
                            item.vibrate()
                        }
                    }
                    if (addedScrollX) sortedList.remove(autoScrollToX)
                    return sortedX
                }
            }
            if (addedScrollX) sortedList.remove(autoScrollToX)
            return x
        }

        // Screen-space test for x past the view's start edge: its left edge in LTR, its right edge
        // in RTL; x must be a raw screen coordinate.
        internal fun BaseDecorationItemView<*>.isTouchOnStartSide(
            view: View,
            x: Float
        ): Boolean {
            val item = this
            val location = intArrayOf(0, 1)
            view.getLocationOnScreen(location)
            return if (item.isRtl) {
                x < location[0] + view.width
            } else {
                x > location[0]
            }
        }

        // Counterpart test for x before the view's end edge; together with isTouchOnStartSide it
        // tells whether x falls within the view's horizontal span.
        internal fun BaseDecorationItemView<*>.isTouchOnEndSide(
            view: View,
            x: Float
        ): Boolean {
            val item = this
            val location = intArrayOf(0, 1)
            view.getLocationOnScreen(location)
            return if (item.isRtl) {
                x > location[0]
            } else {
                x < location[0] + view.width
            }
        }

        // Replaces the snap targets with a fresh sorted snapshot of decorationBoundaries; call it
        // before snapping so that the other decorations' current ranges are seen.
        internal fun BaseDecorationItemView<*>.refreshBoundaries() {
            val item = this
            with(item.boundaryPositions) {
                clear()
                addAll(item.decorationBoundaries)
            }
        }

        internal fun BaseDecorationItemView<*>.readTouchSlop() = touchSlop
        internal fun BaseDecorationItemView<*>.readDensity() = density
        internal fun BaseDecorationItemView<*>.readAutoXDelta() = autoXDelta
        internal fun BaseDecorationItemView<*>.readDecorationViewMinimumWidth() =
            decorationViewMinimumWidth
    }

    val screenWidth: Int get() = screenWidthLazy.value
    private val touchSlop: Int get() = touchSlopLazy.value
    private val density: Float get() = densityLazy.value
    private val autoXDelta: Int get() = autoXDeltaLazy.value
    val isRtl: Boolean get() = isRtlLazy.value
    private val decorationElevation: Float get() = decorationElevationLazy.value
    private val decorationActiveElevation: Float get() = decorationActiveElevationLazy.value
    private val absorbDecorationDelta: Int get() = absorbDecorationDeltaLazy.value
    val refMiddleViewWidthOffset: Int get() = refMiddleViewWidthOffsetLazy.value

    abstract val layoutRes: Int
    abstract fun onInflated()

    abstract val viewModelClass: Class<out BaseDecorationModel<T>>

    /**
     * Long-press haptic that ignores the user's global haptic setting; it runs only when a
     * vibrator service exists, and runCatching swallows any exception.
     */
    fun vibrate() {
        runCatching {
            context?.let {
                if (it.getSystemService(Context.VIBRATOR_SERVICE) != null) {
                    performHapticFeedback(
                        HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                }
            }
        }
    }

    /**
     * Each hook is called once from init, after inflation, to supply the two handles, the body and
     * the background.
     */
    abstract fun createStartRefView(): ImageView
    abstract fun createEndRefView(): ImageView
    abstract fun createDecorationCenterView(): View
    abstract fun createDecorationBgView(): View

    val decorationViewModel: BaseDecorationModel<T> get() = decorationViewModelLazy.value

    /**
     * Scoped to the hosting FragmentActivity, so every item view with the same model class shares
     * one instance and its decorationBeans list.
     */
    private val decorationViewModelLazy = lazy {
        ViewModelProvider(context).get(viewModelClass)
    }

    val editMainModel: EditMainModel get() = editMainModelLazy.value

    private val editMainModelLazy = lazy {
        ViewModelProvider(context).get(EditMainModel::class.java)
    }

    private val decorationViewMinimumWidth: Int get() = decorationViewMinimumWidthLazy.value

    private val decorationViewMinimumWidthLazy = lazy {
        (context.resources.displayMetrics.density * 56f).toInt()
    }

    /**
     * The generated setter for T erases to setDecorationBean(DecorationBean) on the JVM and would
     * clash with the method below, hence the renamed setter.
     */
    @set:JvmName("assignDecorationBean")
    lateinit var decorationBean: T

    /** The board hands each view its decoration as the board's common type. */
    @Suppress("UNCHECKED_CAST")
    fun setDecorationBean(bean: DecorationBean) {
        // The cast is unchecked under erasure; callers must pass a bean of this view's T.
        decorationBean = bean as T
    }

    lateinit var startRefView: ImageView
    lateinit var endRefView: ImageView
    lateinit var decorationBgView: View
    lateinit var decorationCenterView: View

    var onSubtitleItemViewFocusChangedListener: OnItemViewFocusChangedListener<T>? = null

    /**
     * Snap targets for the absorb helpers; filled by refreshBoundaries and briefly extended with
     * the scroll position during a snap.
     */
    val boundaryPositions = mutableListOf<Int>()

    /**
     * Epoch milliseconds of the last snap haptic, shared by both handles for the 200 ms throttle.
     */
    var lastVibrateTime: Long = 0

    private var offsetXField: Int = INITIAL_VALUE
    /**
     * Set-once: only the first positive value sticks. E.g. writing 0 keeps 0, then 120 sets 120,
     * and a later 150 is ignored. The track spans offsetX to maxDisplayWidth - offsetX.
     */
    var offsetX: Int
        get() = offsetXField
        set(value) {
            if (offsetXField == INITIAL_VALUE && value > INITIAL_VALUE) {
                offsetXField = value
            }
        }

    private var maxDisplayWidthField: Int = INITIAL_VALUE

    /**
     * Same set-once rule as offsetX; until it is positive, updateDecorationBean does nothing, and
     * no end cap or end boundary applies.
     */
    var maxDisplayWidth: Int
        get() = maxDisplayWidthField
        set(value) {
            if (maxDisplayWidthField == INITIAL_VALUE && value > INITIAL_VALUE) {
                maxDisplayWidthField = value
            }
        }

    var decorationViewDragCallback: DecorationViewDragCallback? = null
    var finishSeekAction: (() -> Unit)? = null

    var videoRecyclerView: RecyclerView? = null
        set(value) {
            field?.removeOnScrollListener(scrollListener)
            field = value
            field?.addOnScrollListener(scrollListener)
        }

    var decorationVerticalScrollView: VerticalTouchScrollView? = null

    var itemRangeChangedAction: (() -> Unit)? = null

    private val startRefTouchListener = DecorationTouchHandler(this)
    private val endRefTouchListener = DecorationDragTouchListener(this)
    private val centerTouchListener = decorationCenterViewTouchEvent(this)

    /**
     * A locked item hides its handles and background and reports itself unfocused, but keeps the
     * raised elevation.
     */
    var isLocked = false

    init {
        val focusChangeListener = FocusChangeListener(this)
        // Children are inflated before the create hooks run; the view stays invisible until
        // onGlobalLayout has placed the handles and 50 ms have passed.
        inflate(context, layoutRes, this)
        startRefView = createStartRefView()
        endRefView = createEndRefView()
        decorationCenterView = createDecorationCenterView()
        decorationCenterView.onFocusChangeListener = focusChangeListener
        decorationBgView = createDecorationBgView()
        // Handle images are pinned in layout direction: the start image toward the start edge and
        // the end image toward the end edge.
        if (isRtl) {
            startRefView.scaleType = ImageView.ScaleType.FIT_END
            endRefView.scaleType = ImageView.ScaleType.FIT_START
        } else {
            startRefView.scaleType = ImageView.ScaleType.FIT_START
            endRefView.scaleType = ImageView.ScaleType.FIT_END
        }
        this.viewTreeObserver.addOnGlobalLayoutListener(this)
        visibility = View.INVISIBLE
        // Without splitting, the first child touched receives every pointer of the gesture, so two
        // handles cannot be dragged at once.
        this.isMotionEventSplittingEnabled = false
    }

    fun updateDecorationBean() {
        // Pixel-to-time conversion needs the track width, so nothing is updated before
        // maxDisplayWidth is known.
        if (maxDisplayWidth > 0) {
            val trackWidth = maxDisplayWidth - offsetX * 2
            decorationBean.position.start = startRefView.marginStart + startRefView.width
            decorationBean.position.end = endRefView.marginStart
            // Both times measure from the track start at offsetX over trackWidth. E.g.
            // maxDisplayWidth 1200 and offsetX 100 give trackWidth 1000. A start handle of width
            // 20 at margin 330 gives start 350 and startTime (330 - 80) / 1000 x 60000 = 15000 for
            // duration 60000. An end margin of 600 gives endTime 500 / 1000 x 60000 = 30000.
            decorationBean.position.startTime =
                ((startRefView.marginStart - (offsetX - startRefView.width)).toFloat() /
                    trackWidth.toFloat() * editMainModel.duration()).toInt()
            decorationBean.position.endTime =
                ((endRefView.marginStart - offsetX) / trackWidth.toFloat() *
                    editMainModel.duration()).toInt()
            itemRangeChangedAction?.invoke()
        }
    }


    fun updateFocusState() {

        if (decorationCenterView.isFocused && !isLocked) {
            startRefView.visibility = View.VISIBLE
            endRefView.visibility = View.VISIBLE
            decorationBgView.visibility = View.VISIBLE
        } else {
            startRefView.visibility = View.INVISIBLE
            endRefView.visibility = View.INVISIBLE
            decorationBgView.visibility = View.INVISIBLE
        }

        if (decorationCenterView.isFocused || isLocked) {
            elevation = decorationActiveElevation
        } else {
            elevation = decorationElevation
        }

        onSubtitleItemViewFocusChangedListener?.onFocusChanged(
            decorationBean, decorationCenterView.isFocused && !isLocked
        )
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindTouchListeners()
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        videoRecyclerView?.removeOnScrollListener(scrollListener)
    }

    @SuppressLint("ClickableViewAccessibility")
    open fun bindTouchListeners() {
        startRefView.setOnTouchListener(startRefTouchListener)
        decorationCenterView.setOnTouchListener(centerTouchListener)
        endRefView.setOnTouchListener(endRefTouchListener)
    }

    final override fun onGlobalLayout() {
        // One-shot: the listener is unregistered first, so the handles are placed only on the
        // first layout pass, when their widths are known.
        this.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val scrollOffset = decorationViewModel.scrollOffset
        // A bean with both positions set is restored as stored: the start margin is its start
        // minus the handle width, and the end margin is its end.
        if (decorationBean.position.start > 0 && decorationBean.position.end > 0) {
            val startLayoutParams = startRefView
                .layoutParams as ConstraintLayout.LayoutParams
            startLayoutParams.marginStart = decorationBean.position.start - startRefView.width
            startRefView.layoutParams = startLayoutParams
            val endLayoutParams = endRefView
                .layoutParams as ConstraintLayout.LayoutParams
            endLayoutParams.marginStart = decorationBean.position.end
            endRefView.layoutParams = endLayoutParams
            scrollBy(scrollOffset, 0)
        } else {
            val startLayoutParams = startRefView
                .layoutParams as ConstraintLayout.LayoutParams
            val endLayoutParams = endRefView
                .layoutParams as ConstraintLayout.LayoutParams
            val startRefWidth = startRefView.width
            // A new bean starts at the current scroll position. The default margins are shifted by
            // offsetX minus the handle width, plus the scroll offset, which is subtracted instead
            // under RTL. E.g. LTR margin 0, offsetX 100, width 20 and scrollOffset 250 give margin
            // 330, so start is 350.
            if (isRtl) {
                startLayoutParams.marginStart =
                    startLayoutParams.marginStart + (offsetX - startRefWidth) - scrollOffset
                endLayoutParams.marginStart =
                    endLayoutParams.marginStart + (offsetX - startRefWidth) - scrollOffset
            } else {
                startLayoutParams.marginStart =
                    startLayoutParams.marginStart + (offsetX - startRefWidth) + scrollOffset
                endLayoutParams.marginStart =
                    endLayoutParams.marginStart + (offsetX - startRefWidth) + scrollOffset
            }

            decorationBean.position.start = startRefWidth + startLayoutParams.marginStart
            decorationBean.position.end = endLayoutParams.marginStart
            // The end is capped by another bean on the same track that overlaps this range: by
            // that bean's start when it begins after this start, otherwise by the track end.
            val lastEndPosition = decorationViewModel.decorationBeans.filter {
                it != decorationBean &&
                    it.position.trackIndex == decorationBean.position.trackIndex &&
                    decorationBean.position.end >= it.position.start
            }.minOfOrNull {
                if (decorationBean.position.start < it.position.start) {
                    it.position.start
                } else {
                    maxDisplayWidth - offsetX
                }
            } ?: (maxDisplayWidth - offsetX)
            // E.g. a track end of 1100, this range 350 to 600 and another same-track bean starting
            // at 500 give a cap of 500; a bean starting at 200 would give 1100.
            val maxEndPosition = min(lastEndPosition, maxDisplayWidth - offsetX)
            if (maxDisplayWidth > 0 && endLayoutParams.marginStart > maxEndPosition) {
                endLayoutParams.marginStart = maxEndPosition
            }
            startRefView.layoutParams = startLayoutParams
            endRefView.layoutParams = endLayoutParams
            scrollBy(scrollOffset, 0)
            updateDecorationBean()
        }
        postDelayed({
            this.visibility = View.VISIBLE
        }, 50L)
    }

    // Sorted snap positions: the track edges plus the start and end of every other placed decoration.
    private val decorationBoundaries: List<Int>
        get() = mutableListOf<Int>().also { list ->
            list.add(offsetX)
            if (maxDisplayWidth > 0) {
                list.add(maxDisplayWidth - offsetX)
            }
            // Beans from every track count. This view's own bean and any bean with a zero start or
            // end are skipped, and duplicate values are added once.
            decorationViewModel.decorationBeans.forEach {
                if (it != decorationBean &&
                    it.position.start != 0 &&
                    it.position.end != 0
                ) {
                    if (!list.contains(it.position.start)) {
                        list.add(it.position.start)
                    }
                    if (!list.contains(it.position.end)) {
                        list.add(it.position.end)
                    }
                }
            }
            list.sort()
        }
}
