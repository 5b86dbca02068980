/*
 * Keeps an ordered list of stickers over a FrameLayout's child views, draws them after the
 * children, and lets the user select, drag, pinch-zoom, rotate and flip them. A gesture is claimed
 * in onInterceptTouchEvent only when it lands on an icon of the current sticker or on a visible
 * sticker. onTouchEvent then records the down point and a snapshot of the sticker's matrix, and on
 * each move rebuilds the matrix from that snapshot according to currentMode. The list order is
 * both the drawing order and, reversed, the hit-test order, so later entries draw on top and are
 * found first. Scratch state (midPoint, downMatrix, moveMatrix, oldDistance, oldRotation) is
 * written on down events and read on moves, and every change is reported through
 * OnStickerOperationListener.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.annotation.IntDef
import androidx.annotation.Nullable
import androidx.core.view.ViewCompat

import analytics.Analytics
import vidma.screenrecorder.videorecorder.videoeditor.pro.R.styleable as Styleable

import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.app.AppPrefs

import java.io.File
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList

import utils.dp

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Touches that start away from every sticker and icon pass through to the child views. While
 * isLocked is set, all touch handling falls back to FrameLayout and the selection border and icons
 * are not drawn.
 */
class StickerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Kotlin default arguments alone give Java callers only the three-argument form, so this
     * two-argument constructor supplies the signature that layout inflation calls.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var showIcons = false
    private var showBorder = false
    /**
     * When false, setCurrentSticker changes the selection without calling
     * onStickerEditStateChanged.
     */
    var notifyEditStateChanged = true
    /**
     * Position of the latest down event, written by both onInterceptTouchEvent and onTouchDown; it
     * is the reference for drag offsets, icon and sticker hit tests, and tap detection.
     */
    private var downX = 0f
    private var downY = 0f

    /**
     * Compared with "text" and "emoji" in onTouchUp to pick the analytics event logged when a drag
     * ends; any other value logs nothing.
     */
    private var channel = ""

    /**
     * Largest gap in milliseconds between two ACTION_UP events for the second tap to count as a
     * double tap.
     */
    var minClickDelayTime = DEFAULT_MIN_CLICK_DELAY_TIME
        private set

    /**
     * When set, a sticker touched on down is moved to the end of the list, so it is drawn on top
     * and hit-tested first.
     */
    private var bringToFrontCurrentSticker = false

    /**
     * Copy-on-write list, so forEach loops iterate a snapshot and are not disturbed when a
     * listener adds or removes stickers during the loop.
     */
    private val stickers = CopyOnWriteArrayList<Sticker>()
    /**
     * Each icon's position (0 to 3) selects the corner it is pinned to when drawn; position 0 uses
     * deletePaint.
     */
    private val icons: MutableList<BitmapStickerIcon> = ArrayList(4)
    private val borderPaint = Paint()
    private val iconPaint = Paint()
    private val deletePaint = Paint()

    private val crossPaint = Paint()

    private var currentSticker: Sticker? = null

    private val stickerRect = RectF()

    /**
     * sizeMatrix is scratch for tryPositionSticker. downMatrix is the sticker's matrix at gesture
     * start, and moveMatrix is rebuilt from it on every move, so each move applies the whole
     * change since the down instead of adding small steps.
     */
    private val sizeMatrix = Matrix()
    private val downMatrix = Matrix()
    private val moveMatrix = Matrix()

    /**
     * bitmapPoints holds the four mapped corners as x,y pairs (8 floats); bounds holds the
     * unmapped corners passed to getMappedPoints; point and tmp are scratch for center mapping and
     * hit tests.
     */
    private val bitmapPoints = FloatArray(8)
    private val bounds = FloatArray(8)
    private val point = FloatArray(2)
    private val tmp = FloatArray(2)


    /**
     * Pivot for zoom and rotation. The calculateMidPoint helpers overwrite and return this same
     * object instead of allocating a new one.
     */
    private var midPoint = PointF()

    /**
     * Finger distance and angle at gesture start; moves divide the new distance by oldDistance and
     * subtract oldRotation.
     */
    private var oldDistance = 0f
    private var oldRotation = 0f

    /**
     * Holds one of the ActionMode constants; it is set on down events and read on move and up
     * events.
     */
    @ActionMode
    private var currentMode = 0 // memo drag state

    private var currentIcon: BitmapStickerIcon? = null

    // constrain sticker in bounds
    private var isConstrained = false
    /**
     * Platform touch slop in pixels; an up event that moved less than this on both axes from the
     * down counts as a tap.
     */
    private val touchSlop: Int

    private var onStickerOperationListener: OnStickerOperationListener? = null

    private var lastClickTime: Long = 0

    /**
     * When true, a down that misses every sticker is refused and the current selection is kept
     * instead of being cleared.
     */
    private var holdCurrentSticker = false

    private var isLocked = false

    companion object {
        private const val TAG = "StickerView"

        /**
         * Limits on the sticker's matrix scale that constraintScale enforces after each pinch
         * step; the lower bound is public and mutable.
         */
        private var SCALE_UP_BOUND_FACTOR = 7.0f

        var SCALE_LOWER_BOUND_FACTOR = 0.3f

        private const val DEFAULT_MIN_CLICK_DELAY_TIME = 200

        /**
         * Bit flags that can be combined: FLIP_HORIZONTALLY or FLIP_VERTICALLY (value 3) mirrors
         * on both axes.
         */
        const val FLIP_HORIZONTALLY = 1 shl 0

        const val FLIP_VERTICALLY = 1 shl 1
    }

    /**
     * Reads the styled attributes by their index in the StickerView styleable array; the finally
     * block recycles the array even when a read throws.
     */
    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        var array: TypedArray? = null
        try {
            array = context.obtainStyledAttributes(attrs, Styleable.StickerView)
            if (array != null) {
                showIcons = array.getBoolean(8, false)
                showBorder = array.getBoolean(7, false)
                bringToFrontCurrentSticker =
                    array.getBoolean(2, false)
                borderPaint.apply {
                    isAntiAlias = true
                    color = array.getColor(1, Color.BLACK)
                    // One dp converted to pixels, so the outline keeps the same physical width on
                    // every screen density.
                    strokeWidth = 1f.dp.toFloat()
                    alpha = array.getInteger(0, 255)
                }
                iconPaint.apply {
                    isAntiAlias = true
                    color = array.getColor(6, Color.WHITE)
                    alpha = array.getInteger(5, 255)
                }
                deletePaint.apply {
                    isAntiAlias = true
                    color = array.getColor(4, Color.RED)
                    alpha = array.getInteger(3, 255)
                }
                crossPaint.apply {
                    isAntiAlias = true
                    color = array.getColor(1, Color.GRAY)
                    alpha = array.getInteger(0, 255)
                }

            }
            // Set outside the null check, so the stroke width applies even when no attribute array
            // was obtained.
            crossPaint.strokeWidth = 10f
        } finally {
            array?.recycle()
        }
    }

    /**
     * The down point is stored before the hit tests because both helpers read downX and downY.
     * Returning true on ACTION_DOWN takes the gesture from the child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isLocked) {
            return super.onInterceptTouchEvent(ev)
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            return findCurrentIconTouched() != null || findHandlingSticker() != null
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isLocked) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false on ACTION_DOWN means this view gets no further events for the
                // gesture, so a miss lets the touch go elsewhere.
                if (!onTouchDown(event)) {
                    return false
                }
            }

            // Second finger down: the baselines are taken between the two pointers. Zoom mode
            // starts only if the second finger is inside the current sticker and the first down
            // point is not on an icon.
            MotionEvent.ACTION_POINTER_DOWN -> {
                oldDistance = calculateDistance(event)
                oldRotation = calculateRotation(event)
                midPoint = calculateMidPoint(event)
                currentSticker?.midPoint = midPoint

                currentSticker?.let {
                    if (isInStickerArea(it, event.getX(1), event.getY(1)) &&
                        findCurrentIconTouched() == null
                    ) {
                        // Re-snapshotting here makes the pinch start from the matrix as it stands,
                        // including any drag done with one finger.
                        downMatrix.set(it.matrix)
                        currentMode = ActionMode.ZOOM_WITH_TWO_FINGER
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                handleCurrentMode(event)
                invalidate()
            }

            // Lifting one of two fingers ends the pinch; the mode goes to NONE, so the remaining
            // finger does nothing until a new down.
            MotionEvent.ACTION_POINTER_UP -> {
                midPoint = calculateMidPoint(event)
                currentSticker?.midPoint = midPoint

                if (currentMode == ActionMode.ZOOM_WITH_TWO_FINGER && currentSticker != null) {
                    // memo scale finish
                    onStickerOperationListener?.onStickerZoomFinished(currentSticker!!)
                }
                currentMode = ActionMode.NONE

                invalidate()
            }

            // On the last finger up, midPoint becomes the current sticker's mapped center, or
            // (0,0) if nothing is selected.
            MotionEvent.ACTION_UP -> {
                midPoint = calculateMidPoint()
                currentSticker?.midPoint = midPoint
                onTouchUp(event)
                invalidate()
            }

            else -> {
            }
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * Stickers are drawn after super.dispatchDraw, so they always appear above the child views.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        drawStickers(canvas)
    }

    /**
     * Each sticker's center keeps its position relative to the view size; see transformSticker.
     */
    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        stickers.forEach {
            transformSticker(w, h, oldW, oldH, it)
        }
    }


    /**
     * Stores the view's bounds in its parent's coordinates whenever the layout changes.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            stickerRect.left = left.toFloat()
            stickerRect.top = top.toFloat()
            stickerRect.right = right.toFloat()
            stickerRect.bottom = bottom.toFloat()
        }
    }

    /**
     * @param sticker sticker
     */
    fun addSticker(sticker: Sticker): StickerView {
        return addSticker(sticker, 1)
    }

    /**
     * Before the first layout, width and height are 0, so sizing is deferred with post until the
     * view has been laid out.
     */
    private fun addSticker(sticker: Sticker, position: Int): StickerView {
        if (ViewCompat.isLaidOut(this)) {
            addStickerImmediately(sticker, position)
        } else {
            post { addStickerImmediately(sticker, position) }
        }
        return this
    }

    /**
     * Centers the sticker, then scales it about the view center by half the smaller of the
     * view-to-drawable size ratios. For example, a 1080x1920 view and a 540x540 drawable give
     * ratios 2 and about 3.56; 2 is chosen and halved to 1. A null drawable divides by 1.
     */
    private fun addStickerImmediately(sticker: Sticker, position: Int) {

        setStickerPosition(sticker, position)

        val scaleFactor: Float
        val widthScaleFactor = width.toFloat() / (sticker.drawable?.intrinsicWidth ?: 1)
        val heightScaleFactor = height.toFloat() / (sticker.drawable?.intrinsicHeight ?: 1)
        // The smaller ratio is the one that fits the drawable inside both dimensions at once.
        scaleFactor = if (widthScaleFactor > heightScaleFactor) {
            heightScaleFactor
        } else {
            widthScaleFactor
        }

        sticker.matrix.postScale(
            scaleFactor / 2,
            scaleFactor / 2,
            width / 2f,
            height / 2f
        )

        // The new sticker becomes current before it joins the list, so onStickerEditStateChanged
        // fires before onStickerAdded.
        setCurrentSticker(sticker)

        // originIndex is the index the sticker is about to take at the end of the list.
        sticker.originIndex = stickers.size
        stickers.add(sticker)
        onStickerOperationListener?.onStickerAdded(sticker)
        invalidate()
    }

    /**
     * Moves the sticker to the end of the drawing order so it is drawn above all others.
     *
     * @param sticker sticker in this StickerView
     */
    fun focusSticker(sticker: Sticker) {
        val index = stickers.indexOf(sticker)
        LogUtil.d(TAG) {
            "method->focusSticker originTrackPosition: $index"
        }
        if (index < 0) {
            LogUtil.e(TAG) {
                "method->focusSticker index is illegal,index: $index"
            }
            return
        }
        // originIndex keeps the index the sticker had before it was moved to the top.
        sticker.originIndex = index
        stickers.removeAt(index)
        stickers.add(sticker)
        invalidate()
    }

    /**
     * Each flag in direction is checked on its own and toggles the matching flip flag. preScale
     * puts the mirror before the existing transform, so the sticker mirrors in its own frame,
     * pivoting on the point getCenterPoint writes into the shared midPoint.
     */
    private fun flip(@Nullable sticker: Sticker?, @Flip direction: Int) {
        sticker?.let {
            it.getCenterPoint(midPoint)
            if ((direction and FLIP_HORIZONTALLY) > 0) {
                it.matrix.preScale(-1f, 1f, midPoint.x, midPoint.y)
                it.isFlippedHorizontally = !it.isFlippedHorizontally
            }
            if ((direction and FLIP_VERTICALLY) > 0) {
                it.matrix.preScale(1f, -1f, midPoint.x, midPoint.y)
                it.isFlippedVertically = !it.isFlippedVertically
            }

            onStickerOperationListener?.onStickerFlipped(it)
            invalidate()
        }
    }

    fun flipCurrentSticker(direction: Int) {
        flip(currentSticker, direction)
    }

    /**
     * Returns the live list itself; changes made through it change the drawing order directly.
     */
    val allStickers: CopyOnWriteArrayList<Sticker>
        get() = stickers

    /** Each sticker drawn alone on a transparent frame of the preview's size, for the export. */
    fun transformedStickers(size: Pair<Int, Int>): List<Bitmap> = stickers.map { sticker ->
        Bitmap.createBitmap(size.first, size.second, Bitmap.Config.ARGB_8888).also { sticker.draw(Canvas(it)) }
    }


    /**
     * Replaces all icons; their corners and rotation are assigned on the next draw.
     */
    fun setIcons(icons: List<BitmapStickerIcon>) {
        this.icons.clear()
        this.icons.addAll(icons)
        invalidate()
    }

    /**
     * Invalidates so the border, icons and selection background appear or disappear at once.
     */
    fun setLocked(locked: Boolean): StickerView {
        isLocked = locked
        invalidate()
        return this
    }

    fun setConstrained(constrained: Boolean): StickerView {
        isConstrained = constrained
        postInvalidate()
        return this
    }

    fun getCurrentSticker(): Sticker? = currentSticker

    fun setOnStickerOperationListener(
        onStickerOperationListener: OnStickerOperationListener?
    ): StickerView {
        this.onStickerOperationListener = onStickerOperationListener
        return this
    }

    fun getOnStickerOperationListener(): OnStickerOperationListener? = onStickerOperationListener

    /**
     * Same effect as holdCurrentSticker(hold).
     */
    fun setHoldCurrentSticker(hold: Boolean) {
        holdCurrentSticker = hold
    }

    fun getHoldCurrentSticker(): Boolean = holdCurrentSticker

    /**
     * Clears the selection first, so the snapshot has no border, icons or selection background;
     * the selection is lost and the listener is told. The bitmap holds the whole view, children
     * included.
     */
    @Throws(OutOfMemoryError::class)
    fun createBitmap(): Bitmap {
        setCurrentSticker(null)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }


    /**
     * Only IllegalArgumentException and IllegalStateException are caught; an OutOfMemoryError from
     * createBitmap still reaches the caller.
     */
    fun save(file: File) {
        try {
            val bitmap: Bitmap = createBitmap()
            StickerUtils.saveImageToGallery(file, bitmap)
            StickerUtils.notifySystemGallery(context, file)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "save: failed to save image", e)
        } catch (e: IllegalStateException) {
            Log.e(TAG, "save: failed to save image", e)
        }
    }

    /**
     * Removes the stickers and also every child view of the layout.
     */
    fun clearData() {
        removeAllStickers()
        removeAllViews()
    }

    /**
     * Recenters the sticker only when its mapped bounds no longer touch the view inset by 10dp.
     */
    fun constrainStickerWhenBoundUpdated(sticker: Sticker) {
        moveToCenterWhenOutOfBound(sticker)
    }

    /**
     * A null sticker yields eight zeros.
     */
    fun getStickerPoints(sticker: Sticker?): FloatArray {
        val points = FloatArray(8)
        getStickerPoints(sticker, points)
        return points
    }

    /**
     * 更新当前sticker的绘制优先级
     */
    fun updateCurStickerViewPosition(position: Int) {
        currentSticker?.let {
            updateStickerPosition(it, position)
        }
    }

    /**
     * 替换sticker
     * 替换后会将之前的sticker 从[stickers]中去除
     */
    @JvmOverloads
    fun replace(
        sticker: Sticker?,
        shouldNotifyEdit: Boolean = true
    ): Boolean {
        // Both must be non-null, otherwise nothing changes and false is returned. The new sticker
        // takes the old one's index in the list, and neither onStickerAdded nor onStickerDeleted
        // is called.
        if (currentSticker != null && sticker != null) {
            val width = width.toFloat()
            val height = height.toFloat()
            if (shouldNotifyEdit) {
                // The new sticker takes over the old one's transform and flip flags, so it shows
                // in the same place, size and angle.
                sticker.matrix = currentSticker!!.matrix
                sticker.isFlippedVertically = currentSticker!!.isFlippedVertically
                sticker.isFlippedHorizontally = currentSticker!!.isFlippedHorizontally
            } else {
                // The offsets and scale come from the old sticker's size and drawable. For
                // example, in a 1080x1920 view with an old width of 540, offsetX is 270, and the
                // scale is 1080 divided by the old intrinsic width, then halved.
                currentSticker!!.matrix.reset()
                // 先将新的sticker 移动到预览Gif的中心
                val offsetX = (width - currentSticker!!.width) / 2
                val offsetY = (height - currentSticker!!.height) / 2
                sticker.matrix.postTranslate(offsetX, offsetY)
                // 将新的sticker 预览放大
                val scaleFactor = if (width < height) {
                    width / (currentSticker!!.drawable?.intrinsicWidth ?: 1)
                } else {
                    height / (currentSticker!!.drawable?.intrinsicHeight ?: 1)
                }
                sticker.matrix.postScale(
                    scaleFactor / 2, scaleFactor / 2, width / 2,
                    height / 2
                )
            }
            val index = stickers.indexOf(currentSticker)
            stickers[index] = sticker
            setCurrentSticker(sticker)
            invalidate()
            return true
        }
        return false
    }

    /**
     * Called when the StickerView's size changed and moves the specified sticker corresponding to
     * the new width/height of the StickerView so its center keeps the same relative position.
     *
     * @param w              the current view width
     * @param h              the current view height
     * @param oldW           the old view width
     * @param oldH           the old view height
     * @param sticker        specified sticker
     */
    private fun transformSticker(w: Int, h: Int, oldW: Int, oldH: Int, sticker: Sticker) {
        val oldCenterX = sticker.mappedCenterPoint.x
        val oldCenterY = sticker.mappedCenterPoint.y
        // 计算宽高变化的比例
        val sx = w * 1.0f * oldCenterX / oldW
        val sy = h * 1.0f * oldCenterY / oldH
        LogUtil.d(TAG) {
            "method->transformSticker w: $w h:$h oldW:$oldW oldH:$oldH sx ${sticker.currentScale}"
        }

        LogUtil.d(TAG) {
            "method->transformSticker oldCenterX: $oldCenterX, oldCenterY:$oldCenterY newCenterX: $sx newCenterY:$sy"
        }

        tryPositionSticker(sticker, sx, sy)
        val originTempPoints = FloatArray(8)
        getStickerPoints(sticker, originTempPoints)
        LogUtil.d(TAG) {
            "method->transformSticker originTempPoints:" + arrayToStr(
                originTempPoints
            )
        }
        val rect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        rect.inset(15f.dp.toFloat(), 15f.dp.toFloat())
        if (!sticker.mappedBound.intersect(rect)) {
            LogUtil.e(TAG) {
                "method->transformSticker it's out"
            }

            tryPositionSticker(
                sticker, w / 2f, h / 2f
            )
        }
        invalidate()
    }

    /**
     * Uses a 10dp inset, a smaller margin than the 15dp that transformSticker uses.
     */
    private fun moveToCenterWhenOutOfBound(sticker: Sticker) {
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        rect.inset(10f.dp.toFloat(), 10f.dp.toFloat())
        if (!sticker.mappedBound.intersect(rect)) {
            LogUtil.e(TAG) {
                "method->moveToCenterWhenOutOfBound it's out"
            }
            tryPositionSticker(sticker, width / 2f, height / 2f)
        }
    }

    /**
     * Places the sticker's center at the given point, keeping its current angle and scale.
     *
     * @param sticker        the specified sticker
     * @param centerX        the new center x
     * @param centerY        the new center y
     */
    private fun tryPositionSticker(sticker: Sticker, centerX: Float, centerY: Float) {

        // Builds the matrix from nothing: the sticker's own center is moved to the origin, so
        // rotation and scale both pivot on that center, and only then is it moved to the target
        // point.
        sizeMatrix.reset()

        val width = sticker.width.toFloat()
        val height = sticker.height.toFloat()

        sizeMatrix.postTranslate(-width / 2f, -height / 2f)
        sizeMatrix.postRotate(sticker.currentAngle, 0f, 0f)
        sizeMatrix.postScale(sticker.currentScale, sticker.currentScale,0f, 0f)
        sizeMatrix.postTranslate(centerX, centerY)
        LogUtil.d(TAG) {
            "method->transformSticker current Scale ${sticker.currentScale} stickerWidth: $width stickerHeight:" +
                    "$height currentAngle: ${sticker.currentAngle}"
        }

        // The sticker now uses sizeMatrix as its matrix; the next call to this method resets and
        // rebuilds that same object.
        sticker.matrix.reset()
        sticker.matrix = sizeMatrix
    }

    /**
     * Every sticker is told whether to show its background (only the current one while unlocked),
     * even when invisible; invisible stickers are then skipped. The border and icons are drawn
     * only for a visible current sticker while unlocked.
     */
    private fun drawStickers(canvas: Canvas) {
        stickers.forEach {
            it.changeShowBG(willShowBG(it))
            // 不可见的sticker 不绘制
            if (it.visibility == View.VISIBLE) {
                it.draw(canvas)
            }
        }


        if (currentSticker != null && !isLocked && (showBorder || showIcons) &&
            currentSticker!!.visibility == View.VISIBLE
        ) {
            getStickerPoints(currentSticker, bitmapPoints)
            // 目标图标顶点的四个点
            val x1 = bitmapPoints[0]
            val y1 = bitmapPoints[1]
            val x2 = bitmapPoints[2]
            val y2 = bitmapPoints[3]
            val x3 = bitmapPoints[4]
            val y3 = bitmapPoints[5]
            val x4 = bitmapPoints[6]
            val y4 = bitmapPoints[7]

            // The four lines join corners 1-2, 1-3, 2-4 and 3-4, so corners 1 and 4 are diagonally
            // opposite.
            if (showBorder) {
                canvas.drawLine(x1, y1, x2, y2, borderPaint)
                canvas.drawLine(x1, y1, x3, y3, borderPaint)
                canvas.drawLine(x2, y2, x4, y4, borderPaint)
                canvas.drawLine(x4, y4, x3, y3, borderPaint)

                // With this preference on, a second outline is drawn with the current angle undone
                // around midPoint, giving the sticker's unrotated box next to its real one.
                if (AppPrefs.getAppPrefs().getBoolean("full_edit_text_switch_key", false)) {
                    val angle = currentSticker?.currentAngle!!
                    // 目标图标顶点
                    val matrix = Matrix()
                    matrix.reset()
                    matrix.setRotate(-angle, midPoint.x, midPoint.y)

                    val originTempPoints = FloatArray(8)
                    val resultTempPoints = FloatArray(8)
                    getStickerPoints(currentSticker, originTempPoints)
                    matrix.mapPoints(resultTempPoints, originTempPoints)

                    // 目标图标顶点的四个点
                    val x1 = resultTempPoints[0]
                    val y1 = resultTempPoints[1]
                    val x2 = resultTempPoints[2]
                    val y2 = resultTempPoints[3]
                    val x3 = resultTempPoints[4]
                    val y3 = resultTempPoints[5]
                    val x4 = resultTempPoints[6]
                    val y4 = resultTempPoints[7]

                    canvas.drawLine(x1, y1, x2, y2, borderPaint)
                    canvas.drawLine(x1, y1, x3, y3, borderPaint)
                    canvas.drawLine(x2, y2, x4, y4, borderPaint)
                    canvas.drawLine(x4, y4, x3, y3, borderPaint)

                    LogUtil.d(TAG) {
                        "method->drawStickers " +
                                "\nbitmapPoints: ${arrayToStr(bitmapPoints)} " +
                                "\noriginTempPoints:${arrayToStr(originTempPoints)} " +
                                "\nresultTempPoints: ${arrayToStr(resultTempPoints)} " +
                                "\nrotation: $angle  " +
                                "\nmidPoint:(${midPoint.x},${midPoint.y})"
                    }
                }
            }

            // Angle of the edge from corner 3 to corner 4, so the icons turn with the sticker; if
            // corner 4 is level with corner 3 and to its right, the angle is 0.
            val rotation = calculateRotation(x4, y4, x3, y3)
            if (showIcons) {
                // 添加旋转等icon
                icons.forEach {
                    when (it.position) {
                        0 -> configIconMatrix(
                            it, x1, y1,
                            rotation
                        )

                        1 -> configIconMatrix(
                            it, x2, y2,
                            rotation
                        )

                        2 -> configIconMatrix(
                            it, x3, y3,
                            rotation
                        )

                        3 -> configIconMatrix(
                            it, x4, y4,
                            rotation
                        )
                    }
                    // The icon at position 0 is drawn with deletePaint, and every other icon with
                    // iconPaint.
                    if (it.position == 0) {
                        it.draw(canvas, deletePaint)
                    } else {
                        it.draw(canvas, iconPaint)
                    }
                }
            }

        }
    }

    /**
     * Writes eight zeros for a null sticker, so drawing and hit tests never read stale corners.
     */
    private fun getStickerPoints(@Nullable sticker: Sticker?, dst: FloatArray) {
        if (sticker == null) {
            Arrays.fill(dst, 0f)
            return
        }
        sticker.getBoundPoints(bounds)
        sticker.getMappedPoints(dst, bounds)
    }

    /**
     * Rotates the icon about its own center, then moves it so that center sits on the corner. x
     * and y are stored for the hit test in findCurrentIconTouched.
     */
    private fun configIconMatrix(
        icon: BitmapStickerIcon, x: Float, y: Float,
        rotation: Float
    ) {
        icon.x = x
        icon.y = y
        icon.matrix.reset()
        icon.matrix.postRotate(rotation, icon.width / 2f, icon.height / 2f)
        icon.matrix.postTranslate(
            x - icon.width / 2,
            y - icon.height / 2
        )
    }


    private fun arrayToStr(dst: FloatArray): String {
        val stringBuilder2 = StringBuilder()
        for (i in dst.indices) {
            stringBuilder2.append("point[$i] ${dst[i]} - ")
        }
        return stringBuilder2.toString()
    }

    /**
     * Angle in degrees of the vector from (x2,y2) to (x1,y1), in the range -180 to 180, from
     * atan2.
     */
    private fun calculateRotation(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val x = x1.toDouble() - x2
        val y = y1.toDouble() - y2
        val radians = atan2(y, x)
        return Math.toDegrees(radians).toFloat()
    }


    /**
     * Fewer than two pointers gives 0, so the caller gets a neutral angle.
     */
    private fun calculateRotation(@Nullable event: MotionEvent?): Float {
        if (event == null || event.pointerCount < 2) {
            return 0f
        }
        return calculateRotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
    }

    private fun calculateDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val x = x1.toDouble() - x2
        val y = y1.toDouble() - y2
        return sqrt(x * x + y * y).toFloat()
    }

    /**
     * Fewer than two pointers gives 0; constraintScale divides by oldDistance, so the baseline
     * must come from a two-finger event.
     */
    private fun calculateDistance(@Nullable event: MotionEvent?): Float {
        if (event == null || event.pointerCount < 2) {
            return 0f
        }
        return calculateDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
    }

    //计算中心点
    private fun calculateMidPoint(@Nullable event: MotionEvent?): PointF {
        // Fewer than two pointers resets the shared midPoint to (0,0).
        if (event == null || event.pointerCount < 2) {
            midPoint[0f] = 0f
            return midPoint
        }
        val x = (event.getX(0) + event.getX(1)) / 2
        val y = (event.getY(0) + event.getY(1)) / 2
        midPoint.set(x, y)
        return midPoint
    }

    /**
     * The current sticker's mapped center is written into midPoint, using point and tmp as
     * scratch; with no sticker, midPoint is (0,0).
     */
    private fun calculateMidPoint(): PointF {
        return if (currentSticker == null) {
            midPoint[0f] = 0f
            midPoint
        } else {
            currentSticker!!.getMappedCenterPoint(midPoint, point, tmp)
            midPoint
        }
    }

    /**
     * Compares the squared distance with the square of twice iconRadius, so the hit circle is
     * double the radius: with iconRadius 30, a down within 60 px of the icon's stored center hits.
     * Icon centers are those from the last draw.
     */
    private fun findCurrentIconTouched(): BitmapStickerIcon? {
        if (currentSticker == null || currentSticker!!.visibility != VISIBLE) return null
        for (icon in icons) {
            val downX = icon.x - downX
            val downY = icon.y - downY
            val distance = downX * downX + downY * downY
            if (distance <= (icon.iconRadius + icon.iconRadius.toDouble()).pow(2.0)) {
                return icon
            }
        }
        return null
    }

    /**
     * find the touched sticker
     *
     * @return sticker
     */
    private fun findHandlingSticker(): Sticker? {
        for (i in stickers.indices.reversed()) {
            if (stickers[i].visibility != VISIBLE) {
                continue
            }
            if (isInStickerArea(stickers[i], downX, downY)) {
                return stickers[i]
            }
        }
        return null
    }

    /**
     * Writes the point into the shared tmp array before the containment test.
     */
    private fun isInStickerArea(sticker: Sticker, downX: Float, downY: Float): Boolean {
        tmp[0] = downX
        tmp[1] = downY
        return sticker.contains(tmp)
    }

    /**
     * midPoint and the baselines are computed before the selection changes, so they use the
     * sticker that was current before this down; icons belong to that sticker, so icon drags pivot
     * on its center. An icon hit keeps the selection; otherwise the touched sticker, or null,
     * becomes current unless holdCurrentSticker refuses a miss.
     */
    private fun onTouchDown(event: MotionEvent): Boolean {
        currentMode = ActionMode.DRAG

        downX = event.x
        downY = event.y

        midPoint = calculateMidPoint()
        currentSticker?.midPoint = midPoint

        oldDistance = calculateDistance(midPoint.x, midPoint.y, downX, downY)
        oldRotation = calculateRotation(midPoint.x, midPoint.y, downX, downY)

        currentIcon = findCurrentIconTouched()
        if (currentIcon != null) {
            currentMode = ActionMode.ICON
            currentIcon!!.onActionDown(this, event)
        } else {
            if (holdCurrentSticker) {
                val s = findHandlingSticker()
                if (s != null) {
                    setCurrentSticker(s)
                } else {
                    return false
                }
            } else {
                setCurrentSticker(findHandlingSticker())
            }
        }
        if (currentSticker != null) {
            // Snapshot that drag and zoom moves build on.
            downMatrix.set(currentSticker!!.matrix)
            // Remove followed by add moves the sticker to the end of the list, the top of the
            // drawing order.
            if (bringToFrontCurrentSticker) {
                stickers.remove(currentSticker!!)
                stickers.add(currentSticker!!)
            }
            onStickerOperationListener?.onStickerTouchedDown(currentSticker!!)
        }
        invalidate()
        // True when either an icon or a sticker now handles the gesture, which tells onTouchEvent
        // whether to keep it.
        return currentIcon != null || currentSticker != null
    }

    /**
     * DRAG adds the total pointer offset since the down to the snapshot: a down at (100,100) and a
     * move to (130,90) translate it by (30,-10). ZOOM scales by the distance ratio and rotates by
     * the change in angle, both about midPoint. ICON hands the event to the touched icon. NONE and
     * CLICK do nothing.
     */
    private fun handleCurrentMode(event: MotionEvent) {
        LogUtil.d(TAG) {
            "method->handleCurrentMode currentMode: $currentMode"
        }
        when (currentMode) {
            ActionMode.DRAG -> {
                if (currentSticker != null) {
                    moveMatrix.set(downMatrix)
                    moveMatrix.postTranslate(event.x - downX, event.y - downY)
                    currentSticker!!.matrix = moveMatrix
                    if (isConstrained) {
                        constrainSticker(currentSticker!!)
                    }
                }
            }

            ActionMode.ZOOM_WITH_TWO_FINGER -> {
                if (currentSticker != null) {
                    val newDistance = calculateDistance(event)
                    val newRotation = calculateRotation(event)

                    moveMatrix.set(downMatrix)
                    constraintScale(newDistance)
                    moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y)
                    currentSticker!!.matrix = moveMatrix
                }
            }

            ActionMode.ICON -> {
                if (currentSticker != null) {
                    currentIcon?.onActionMove(this, event)
                }
            }
        }
    }

    /**
     * A tap is an up within touchSlop of the down. It reports a click, plus a double tap if the
     * previous up was under minClickDelayTime ago: ups at 850 and 1000 ms are 150 apart, under
     * 200. A tap switches the mode to CLICK, so it is not also reported as a finished drag.
     * lastClickTime is updated on every up.
     */
    private fun onTouchUp(event: MotionEvent) {

        val currentTime = SystemClock.uptimeMillis()

        if (currentMode == ActionMode.ICON && currentIcon != null && currentSticker != null) {
            currentIcon!!.onActionUp(this, event)
        }
        val isTap = abs(event.x - downX) < touchSlop && abs(event.y - downY) < touchSlop
        if (currentMode == ActionMode.DRAG && isTap && currentSticker != null) {

            currentMode = ActionMode.CLICK
            onStickerOperationListener?.onStickerClicked(currentSticker!!)
            val diffTime = currentTime - lastClickTime
            if (diffTime < minClickDelayTime) {
                onStickerOperationListener?.onStickerDoubleTapped(currentSticker!!)
            }
        }
        if (currentMode == ActionMode.DRAG && currentSticker != null) {
            //用户拖动了Sticker
            if ("text" == channel) {
                Analytics.logEvent("r_6_7_1video_editpage_title_move")
            } else if ("emoji" == channel) {
                Analytics.logEvent("r_6_10video_editpage_sticker_move")
            }
            onStickerOperationListener?.onStickerDragFinished(currentSticker!!)

        }
        currentMode = ActionMode.NONE
        lastClickTime = currentTime
    }

    /**
     * One-finger zoom and rotation around the center stored in midPoint at down: if oldDistance
     * was 100 and the finger is now 150 from that center, the sticker scales by 1.5, and it turns
     * by the change in angle around the same point.
     */
    private fun zoomAndRotateSticker(@Nullable sticker: Sticker?, event: MotionEvent) {
        sticker?.let {
            val newDistance = calculateDistance(midPoint.x, midPoint.y, event.x, event.y)
            val newRotation = calculateRotation(midPoint.x, midPoint.y, event.x, event.y)

            moveMatrix.set(downMatrix)
            constraintScale(newDistance)
            moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y)
            currentSticker!!.matrix = moveMatrix
            if (isConstrained) {
                constrainSticker(currentSticker!!)
            }
        }
    }

    /**
     * Pushes the sticker back so part of it stays on screen: the right or bottom edge at least
     * 30dp from the left or top, and the left or top edge at most 40dp short of the far side. With
     * 40dp at 120 px in a 1080 px wide view, a left edge at 1000 is moved by -40. A later check on
     * the same axis overrides an earlier one.
     */
    private fun constrainSticker(sticker: Sticker) {
        val width = width
        val height = height

        // region 限制 sticker
        var deltaX = 0f
        var deltaY = 0f

        val edgeBounds = 40f.dp
        val bannerBounds = 30f.dp
        if (sticker.mappedBound.right < bannerBounds) {
            deltaX = bannerBounds - sticker.mappedBound.right
        }

        if (sticker.mappedBound.left > width - edgeBounds) {
            deltaX = (width - edgeBounds) - sticker.mappedBound.left
        }

        if (sticker.mappedBound.bottom < bannerBounds) {
            deltaY = bannerBounds - sticker.mappedBound.bottom
        }

        if (sticker.mappedBound.top > height - edgeBounds) {
            deltaY = (height - edgeBounds) - sticker.mappedBound.top
        }
        sticker.matrix.postTranslate(deltaX, deltaY)
        // endregion
    }

    /**
     * Applies the pinch ratio, then rescales about midPoint if the result is outside the bounds,
     * bringing it exactly to the bound: a scale of 8.4 is multiplied by 7/8.4 to give 7, and 0.2
     * by 0.3/0.2 to give 0.3.
     */
    private fun constraintScale(distance: Float) {
        val scaleFactorChange = distance / oldDistance
        LogUtil.d(TAG) {
            "method->constraintScale before zoom sx: " + scaleFactorChange + "  sy: " + scaleFactorChange +
                    " midPoint.x: " + midPoint.x + " midPoint.y: " + midPoint.y
        }
        moveMatrix.postScale(
            scaleFactorChange,
            scaleFactorChange,
            midPoint.x,
            midPoint.y
        )
        //限制缩放比例
        val scaleResult = currentSticker!!.getMatrixScale(moveMatrix)
        if (scaleResult > SCALE_UP_BOUND_FACTOR) {
            moveMatrix.postScale(
                SCALE_UP_BOUND_FACTOR / scaleResult,
                SCALE_UP_BOUND_FACTOR / scaleResult,
                midPoint.x,
                midPoint.y
            )
        } else if (scaleResult < SCALE_LOWER_BOUND_FACTOR) {
            moveMatrix.postScale(
                SCALE_LOWER_BOUND_FACTOR / scaleResult,
                SCALE_LOWER_BOUND_FACTOR / scaleResult,
                midPoint.x,
                midPoint.y
            )
        }
        val afterScaleResult = currentSticker!!.getMatrixScale(moveMatrix)

        LogUtil.d(TAG) {
            "method->constraintScale before scaleResult: $scaleResult afterScaleResult: $afterScaleResult"
        }
    }


    fun zoomAndRotateCurrentSticker(event: MotionEvent) {
        zoomAndRotateSticker(currentSticker, event)
    }


    /**
     * Only the current sticker shows its background, and none does while locked.
     */
    private fun willShowBG(sticker: Sticker): Boolean {
        return (sticker == currentSticker && !isLocked)
    }

    // whether the angle lies within a small tolerance of 0, 90 or 180 degrees
    private fun isInCrossState(angle: Float): Boolean {
        // With the offsets +0.8 and -0.2, the test is true for absolute angles from about 89.2 up
        // to 91.2. For example, 89.5 gives floor(90.3)=90, and 90.9 fails the first test (91) but
        // passes the second (floor(90.7)=90). Near 0 the range is 0 up to 1.2.
        val absAngle = abs(angle).toDouble()
        val roundedUp = floor(0.8f + absAngle).toInt()
        if (roundedUp == 0 || roundedUp == 90 || roundedUp == 180) {
            return true
        }
        val roundedDown = floor(absAngle - 0.2f).toInt()
        return roundedDown == 0 || roundedDown == 90 || roundedDown == 180
    }

    /**
     * isEditing is false while locked even when a sticker is selected; the listener receives both
     * the new and the previous selection.
     */
    fun setCurrentSticker(sticker: Sticker?) {
        val oldSticker = currentSticker
        currentSticker = sticker
        if (notifyEditStateChanged) {
            val isEditing = !isLocked && currentSticker != null
            onStickerOperationListener?.onStickerEditStateChanged(
                currentSticker,
                oldSticker,
                isEditing
            )
        }
    }

    /**
     * Whether to delete the sticker from StickerView
     *
     * @param sticker the sticker to be removed
     * @return res
     */
    fun remove(sticker: Sticker?): Boolean {
        if (sticker == null) {
            return false
        }
        if (stickers.contains(sticker)) {
            stickers.remove(sticker)
            onStickerOperationListener?.onStickerDeleted(sticker)
            if (currentSticker === sticker) {
                setCurrentSticker(null)
            }
            invalidate()
            return true
        } else {
            Log.d(TAG, "remove: the sticker is not in this StickerView")
            return false
        }
    }

    /**
     * remove the current sticker from StickerView
     *
     * @return res
     */
    fun removeCurrentSticker(): Boolean {
        return remove(currentSticker)
    }

    /**
     * Remove all stickers
     */
    private fun removeAllStickers() {
        stickers.clear()
        if (currentSticker != null) {
            currentSticker!!.release()
            setCurrentSticker(null)
        }
        invalidate()
    }

    /**
     * 设置sticker的位置
     */
    private fun setStickerPosition(sticker: Sticker, positionFlag: Int) {
        val width = width.toFloat()
        val height = height.toFloat()

        val widthAvailable = width - sticker.width
        val heightAvailable = height - sticker.height

        val offsetX: Float = when {
            (positionFlag and 4) > 0 -> widthAvailable / 4
            (positionFlag and 8) > 0 -> widthAvailable * 0.75f
            else -> widthAvailable / 2
        }

        val offsetY: Float = when {
            (positionFlag and 2) > 0 -> heightAvailable / 4
            (positionFlag and 16) > 0 -> heightAvailable * 0.75f
            else -> heightAvailable / 2
        }

        sticker.matrix.postTranslate(offsetX, offsetY)
        val centerX = sticker.mappedCenterPoint.x
        val centerY = sticker.mappedCenterPoint.y

        LogUtil.d(TAG) {
            "method->setStickerPosition offsetX: $offsetX offsetY: $offsetY  centerX:$centerX centerY:$centerY"
        }
    }

    /**
     * The sticker is removed first, so position indexes the shortened list. A negative position
     * puts it first (drawn at the bottom), and a position past the end appends it: with three
     * stickers, position 5 lands at the end.
     */
    private fun updateStickerPosition(sticker: Sticker, position: Int) {
        LogUtil.d(TAG) {
            "method->updateStickerPosition position: $position"
        }

        stickers.remove(sticker)
        when {
            position < 0 -> {
                LogUtil.d(TAG) {
                    "method->updateStickerPosition position is illegal"
                }
                stickers.add(0, sticker)
            }

            position < stickers.size -> stickers.add(position, sticker)
            else -> stickers.add(sticker)
        }
    }

    fun holdCurrentSticker(hold: Boolean) {
        holdCurrentSticker = hold
    }

    /**
     * The sticker operation listener.
     */
    interface OnStickerOperationListener {

        fun onStickerAdded(sticker: Sticker)

        fun onStickerClicked(sticker: Sticker)

        fun onStickerDeleted(sticker: Sticker)

        fun onStickerDragFinished(sticker: Sticker)

        fun onStickerTouchedDown(sticker: Sticker)

        fun onStickerZoomFinished(sticker: Sticker)

        fun onStickerFlipped(sticker: Sticker)

        fun onStickerDoubleTapped(sticker: Sticker)

        fun onStickerEditStateChanged(newSticker: Sticker?, oldSticker: Sticker?, isEditing: Boolean)
    }

    /**
     * CLICK is held only briefly inside onTouchUp before the mode goes back to NONE.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ActionMode {
        companion object {

            const val NONE = 0

            const val DRAG = 1

            const val ZOOM_WITH_TWO_FINGER = 2

            const val ICON = 3

            const val CLICK = 4
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [FLIP_HORIZONTALLY, FLIP_VERTICALLY])
    annotation class Flip


}
