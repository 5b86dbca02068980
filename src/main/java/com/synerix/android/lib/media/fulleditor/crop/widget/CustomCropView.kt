/*
 * Draws a movable crop window over an optional bitmap and lets one finger drag its corners, edges
 * or centre, keeping it inside a quadrilateral of bound points. The host passes the bounds to
 * setBoundPoints. That call also records the size used for clamping and rebuilds the window
 * through clampCropRect. updateCropRect and getRelativeCropRectF convert between view pixels and
 * fractions of that size. On ACTION_DOWN the touch position picks a move type and a
 * CropWindowMoveHandler; ACTION_MOVE changes the window through that handler and stores it in
 * cropWindowHandler, which onDraw reads to paint the dimmed area, guidelines, border and corner
 * marks. Events with more than one pointer go to a ScaleGestureDetector instead.
 */
package com.synerix.android.lib.media.fulleditor.crop.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import com.synerix.android.recorder.log.L
import com.google.firebase.crashlytics.FirebaseCrashlytics
import crop.CropEdgeHelper
import crop.CropScaleListener
import com.synerix.android.recorder.base.RecLogger as LogUtils
import utils.DimenUtils as DisplayUtils
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Only the two-argument constructor is declared, so code that creates this view must supply an
 * AttributeSet, as layout inflation does.
 */
class CustomCropView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    private val tag = "CustomCropView"
    private val cropWindowHandler: CropWindowHandler
    /**
     * Four x,y pairs in view pixels, joined in order 0-1, 2-3, 4-5, 6-7 by the path in onDraw; the
     * drawing, dragging and clamping code reads their left, top, right and bottom through
     * CropEdgeHelper.
     */
    private val cropBoundPoints = FloatArray(8)

    private var scaleGestureDetector: ScaleGestureDetector?
    private val cropBoundRect = RectF()
    /**
     * Size given to setBoundPoints, which can differ from the View's own width and height;
     * updateCropRect, getRelativeCropRectF and the drag limits use these, while onDraw and
     * clampCropRect use width and height.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    //适配比例
    private var fixedAspectRatio = false
    /**
     * Both stay 0 until set; targetAspectRatio is recomputed as X / Y whenever setAspectRatioX or
     * setAspectRatioY changes one of them.
     */
    private var aspectRatioX = 0
    private var aspectRatioY = 0
    /**
     * Becomes true the first time clampCropRect finds a non-empty bounds box; until then, ratio
     * changes do not rebuild the window.
     */
    private var cropRectSet = false
    /**
     * Width over height that the window keeps while fixedAspectRatio is on; it is public, but the
     * X/Y setters and the wide branch of clampCropRect overwrite it.
     */
    var targetAspectRatio = 1f
    private var onSimpleClickListener: OnClickListener? = null
    /**
     * Hit radius in pixels around the corners and edges, used only by getMoveTypeForRect.
     */
    private val touchRadius = DisplayUtils.dpToPx(20f).toFloat()
    /**
     * Chooses between the rectangle and oval branches in onDraw and onTouchEvent; as a val set to
     * RECTANGLE it keeps that value for the view's lifetime.
     */
    private val cropShape: CropShape = CropShape.RECTANGLE

    @Suppress("SpellCheckingInspection")
    private val cropPath = Path()

    /**
     * Position of the last ACTION_DOWN; ACTION_MOVE compares it against touchSlop to tell a tap
     * from a drag.
     */
    private var touchStartX = -1f
    private var touchStartY = -1f

    //guideline paint
    private var drawGuidelines = true

    //border paint
    private var borderPaint: Paint

    //guideline paint
    private var guidelinePaint: Paint

    //corner
    private var cornerOffset: Int
    /**
     * Length of each arm of the L-shaped corner marks; cornerOffset insets those marks from the
     * rectangle's edge.
     */
    private var cornerLength: Int

    //corner paint
    private var borderCornerPaint: Paint

    //backGround paint
    private var backgroundPaint: Paint

    // other
    private var moveHandler: CropWindowMoveHandler? = null
    /**
     * Set once a move passes the slop; on ACTION_UP it makes the view end the drag instead of
     * calling the click listener.
     */
    private var isDragging = false
    /**
     * Set when a second pointer appears; the remaining single-pointer events of that gesture are
     * then ignored until the next ACTION_DOWN.
     */
    private var multiTouch = false
    /**
     * Platform distance in pixels a finger may travel before a move counts as a drag.
     */
    private var touchSlop: Int

    private var scaleAble = false

    /**
     * Receives the pinch callbacks from scaleGestureDetector and is handed this view.
     */
    private val cropSetup = CropScaleListener(this)

    init {
        // Border and guidelines share the theme colour, the corner marks are white, and the area
        // outside the window is filled with the half-transparent colour.
        val colorHighlight: Int = context.resources.getColor(R.color.themeColor)
        borderPaint = createPaint(DisplayUtils.dpToPx(1f).toFloat(), colorHighlight)
        guidelinePaint = createPaint(DisplayUtils.dpToPx(1f).toFloat(), colorHighlight)

        cornerOffset = DisplayUtils.dpToPx(5f).toInt()
        cornerLength = DisplayUtils.dpToPx(14f).toInt()
        borderCornerPaint = createPaint(
            DisplayUtils.dpToPx(1f).toFloat(),
            context.resources.getColor(R.color.white)
        )

        //background paint
        val colorVoid: Int = context.resources.getColor(R.color.half_transparent)
        backgroundPaint = Paint().apply {
            setColor(colorVoid)
        }

        touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        // init crop windows settings
        Rect()
        // Carries the minimum window size of 42dp and the minimum and maximum result sizes into
        // cropWindowHandler below.
        val options = CropImageOptions()
        options?.apply {
            cropWindowWidth = DisplayUtils.dpToPx(42f).toInt()
            cropWindowHeight = DisplayUtils.dpToPx(42f).toInt()
            minCropResultHeight = 40
            minCropResultWidth = 40
            maxCropResultWidth = 99999
            maxCropResultHeight = 99999
        }
        // The single CropWindowHandler owns the window rect; touch handling, drawing and the
        // getters all go through it.
        cropWindowHandler = CropWindowHandler()
        cropWindowHandler.minCropWindowWidth = options.cropWindowWidth
        cropWindowHandler.minCropWindowHeight = options.cropWindowHeight
        cropWindowHandler.minCropResultWidth = options.minCropResultWidth
        cropWindowHandler.minCropResultHeight = options.minCropResultHeight
        cropWindowHandler.maxCropResultWidth = options.maxCropResultWidth
        cropWindowHandler.maxCropResultHeight = options.maxCropResultHeight

        // Built after the property initialisers have run, so cropSetup is already available here.
        scaleGestureDetector = ScaleGestureDetector(context, cropSetup)
    }

    /**
     * Builds an antialiased stroke-only paint; require throws IllegalArgumentException for a zero
     * or negative thickness.
     */
    @Throws(IllegalArgumentException::class)
    private fun createPaint(thickness: Float, color: Int): Paint {
        require(thickness > 0f) { "thickness is illegal: $thickness" }
        return Paint().apply {
            setColor(color)
            strokeWidth = thickness
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
    }

    /**
     * Debug text with a comma after every value, e.g. [1f, 2f] gives "value:(1.0,2.0,)";
     * formatPoints in the companion separates with ", " and leaves no trailing comma.
     */
    fun pointsToString(points: FloatArray): String {
        var showString = "value:("
        for (point in points) {
            showString += "$point,"
        }
        return "$showString)"
    }

    /** The picture under the crop window (the photo editor's photo), drawn over the view. */
    private var imageBitmap: Bitmap? = null

    /**
     * Passing null removes the picture; invalidate makes onDraw stretch the new bitmap across the
     * whole view.
     */
    fun setImageBitmap(bitmap: Bitmap?) {
        imageBitmap = bitmap
        invalidate()
    }

    /**
     * Paints in this order, each layer on top of the last: the bitmap, the darkened area outside
     * the window, the guidelines, the border and the corner marks. Each section calls
     * cropWindowHandler.getRect() itself and insets its own result.
     */
    override fun onDraw(canvas: Canvas) {
        // A null source rect takes the whole bitmap and scales it into the view's bounds, so its
        // aspect ratio is not kept.
        imageBitmap?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), null) }
        super.onDraw(canvas)
        canvas?.let { canvas ->
            val rect = cropWindowHandler.getRect()
            // Bounding box of the bound points cut to the view; it is the area filled with the
            // darkening colour.
            val left = max(CropEdgeHelper.getRectLeft(cropBoundPoints), 0f)
            val top = max(CropEdgeHelper.getRectTop(cropBoundPoints), 0f)
            val right = min(CropEdgeHelper.getRectRight(cropBoundPoints), width.toFloat())
            val bottom = min(CropEdgeHelper.getRectBottom(cropBoundPoints), height.toFloat())
            if (cropShape == CropShape.RECTANGLE) {
                cropPath.reset()
                // The quadrilateral follows the points in array order, so callers must give them
                // around the outline, not criss-cross.
                cropPath.moveTo(cropBoundPoints[0], cropBoundPoints[1])
                cropPath.lineTo(cropBoundPoints[2], cropBoundPoints[3])
                cropPath.lineTo(cropBoundPoints[4], cropBoundPoints[5])
                cropPath.lineTo(cropBoundPoints[6], cropBoundPoints[7])
                cropPath.close()

                // draw darken
                canvas.apply {
                    // save and restore keep the clip local to the darkening, so the later strokes
                    // are not clipped.
                    save()
                    // Intersecting with the bounds path and then removing the window leaves only
                    // the part of the bounds outside the window; clipOutRect exists from API 26,
                    // and older versions get the same result from clipRect with DIFFERENCE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        clipPath(cropPath)
                        clipOutRect(rect)
                    } else {
                        clipPath(cropPath)
                        //noinspection deprecation
                        clipRect(rect.left, rect.top, rect.right, rect.bottom, Region.Op.DIFFERENCE)
                    }
                    // Filling the box under that clip paints the half-transparent colour only on
                    // the ring between window and bounds.
                    drawRect(left, top, right, bottom, backgroundPaint)
                    restore()
                }
            }

            // draw cropView guideline
            if (cropWindowHandler.shouldGuidelineBeShown() && drawGuidelines) {
                // Guidelines appear only when the handler's own condition and the drawGuidelines
                // switch both hold.
                val guidelineThickness = borderPaint.strokeWidth
                val cropRect = cropWindowHandler.getRect()
                // Insetting by the border thickness keeps the lines off the border; the thirds
                // follow, e.g. a 300px-wide inset rect puts vertical lines at left + 100 and right
                // - 100. These local width and height hide the View's properties inside this
                // block.
                cropRect.inset(guidelineThickness, guidelineThickness)
                val width = cropRect.width() / 3
                val height = cropRect.height() / 3
                if (cropShape == CropShape.OVAL) {
                    // Each oval guideline is cut where it meets the ellipse: at x = left + third
                    // the half-chord is yRadius * sin(acos((xRadius - third) / xRadius)). Example:
                    // xRadius 150, third 100 gives sin(acos(1/3)) ≈ 0.943, so with yRadius 100 the
                    // line spans about 94 px above and below the centre; xOffset does the same for
                    // the horizontal lines.
                    val xRadius = cropRect.width() / 2 - guidelineThickness
                    val yRadius = cropRect.height() / 2 - guidelineThickness
                    var left = cropRect.left + width
                    var right = cropRect.right - width
                    var yOffset =
                        (yRadius * sin(acos((xRadius - width) / xRadius.toDouble()))).toFloat()
                    canvas.drawLine(
                        left, cropRect.top + yRadius - yOffset,
                        left, cropRect.bottom - yRadius + yOffset, guidelinePaint
                    )
                    canvas.drawLine(
                        right, cropRect.top + yRadius - yOffset,
                        right, cropRect.bottom - yRadius + yOffset, guidelinePaint
                    )
                    var top = cropRect.top + height
                    var bottom = cropRect.bottom - height
                    val xOffset =
                        (xRadius * cos(asin((yRadius - height) / yRadius.toDouble()))).toFloat()
                    canvas.drawLine(
                        cropRect.left + xRadius - xOffset, top,
                        cropRect.right - xRadius + xOffset, top, guidelinePaint
                    )
                    canvas.drawLine(
                        cropRect.left + xRadius - xOffset, bottom,
                        cropRect.right - xRadius + xOffset, bottom, guidelinePaint
                    )
                } else {
                    // Rectangle guidelines run edge to edge at one and two thirds, splitting the
                    // window into a 3x3 grid.
                    var left = cropRect.left + width
                    var right = cropRect.right - width
                    canvas.drawLine(left, cropRect.top, left, cropRect.bottom, guidelinePaint)
                    canvas.drawLine(right, cropRect.top, right, cropRect.bottom, guidelinePaint)
                    var top = cropRect.top + height
                    var bottom = cropRect.bottom - height
                    canvas.drawLine(cropRect.left, top, cropRect.right, top, guidelinePaint)
                    canvas.drawLine(cropRect.left, bottom, cropRect.right, bottom, guidelinePaint)
                }
            }

            // draw crop window border
            val borderLineThickness = borderPaint.strokeWidth
            // Strokes are centred on the path, so insetting by half the stroke keeps the whole
            // border inside the window.
            val rectF = cropWindowHandler.getRect()
            rectF.inset(borderLineThickness / 2f, borderLineThickness / 2f)
            if (cropShape == CropShape.RECTANGLE) {
                canvas.drawRect(rectF, borderPaint)
            } else {
                val drawRectF = rectF
                canvas.drawOval(drawRectF, borderPaint)
            }

            // draw corner
            val lindThickness = borderCornerPaint.strokeWidth
            // Corner marks sit on a box inset by half the corner stroke, plus cornerOffset for
            // rectangles. xOffset moves them outward by half the difference between corner and
            // border strokes, and yCoordinate lengthens one arm so the two arms meet. Example:
            // corner stroke 3 px and border 1 px give xOffset 1 and yCoordinate 2.5; with the
            // default equal strokes xOffset is 0.
            val offsets =
                lindThickness / 2 + (if (cropShape == CropShape.RECTANGLE) cornerOffset else 0)
            val boundingBoxRect = cropWindowHandler.getRect()
            boundingBoxRect.inset(offsets, offsets)
            val xOffset = (lindThickness - borderLineThickness) / 2f
            val yCoordinate: Float = lindThickness / 2f + xOffset
            // Top-left vertical arm: it starts yCoordinate above the box top and runs down by
            // cornerLength.
            var startX = boundingBoxRect.left - xOffset
            var startY = boundingBoxRect.top
            var endX = startX
            var endY = startY + cornerLength

            //draw Top-Left Corner
            canvas.drawLine(
                startX, startY - yCoordinate,
                endX, endY, borderCornerPaint
            )

            // Top-left horizontal arm: it starts yCoordinate left of the box and runs right by
            // cornerLength.
            startY = boundingBoxRect.top - xOffset
            endX = boundingBoxRect.left + cornerLength
            endY = startY
            canvas.drawLine(
                boundingBoxRect.left - yCoordinate, startY,
                endX, startY, borderCornerPaint
            )

            //draw top-right corner
            startX = boundingBoxRect.right + xOffset
            startY = boundingBoxRect.top
            endX = startX
            endY = startY + cornerLength
            canvas.drawLine(
                startX, startY - yCoordinate,
                endX, endY, borderCornerPaint
            )

            // Top-right horizontal arm: it starts yCoordinate right of the box and runs left by
            // cornerLength.
            startX = boundingBoxRect.right
            startY = boundingBoxRect.top - xOffset
            endX = startX - cornerLength
            endY = startY

            canvas.drawLine(
                startX + yCoordinate, boundingBoxRect.top - xOffset,
                startX - cornerLength, startY, borderCornerPaint
            )

            //draw bottom-left corner
            startX = boundingBoxRect.left - xOffset
            // Bottom-left vertical arm: it starts yCoordinate below the box bottom and runs up.
            startY = boundingBoxRect.bottom
            endX = startX
            endY = startY - cornerLength
            canvas.drawLine(
                startX, startY + yCoordinate,
                endX, endY, borderCornerPaint
            )

            // Bottom-left horizontal arm, on the line xOffset below the box.
            startX = boundingBoxRect.left
            startY = boundingBoxRect.bottom + xOffset
            endX = startX + cornerLength
            endY = startY
            canvas.drawLine(
                startX - yCoordinate, startY,
                endX, endY, borderCornerPaint
            )

            //draw bottom-right
            startX = boundingBoxRect.right + xOffset
            // Bottom-right vertical arm, mirroring the bottom-left one.
            startY = boundingBoxRect.bottom
            endX = startX
            endY = startY - cornerLength
            canvas.drawLine(
                startX, startY + yCoordinate,
                endX, endY, borderCornerPaint
            )

            // Bottom-right horizontal arm: it starts yCoordinate right of the box and runs left by
            // cornerLength.
            startX = boundingBoxRect.right
            startY = boundingBoxRect.bottom + xOffset
            endX = startX - cornerLength
            endY = startY
            canvas.drawLine(startX + yCoordinate, startY, endX, endY, borderCornerPaint)
        }
    }

    /**
     * super.onTouchEvent is never called, so View's own click and long-press handling does not run
     * and taps reach onSimpleClickListener instead. Returning true keeps the gesture coming here;
     * a move still inside the slop returns false.
     */
    @SuppressLint("MissingSuperCall")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view handles no events, so they pass to views below it.
        if (!isEnabled) return false

        // Any event with two or more pointers goes only to the scale detector and marks the
        // gesture as multi-touch; the window does not move.
        if (event.pointerCount > 1) {
            scaleGestureDetector?.onTouchEvent(event)
            multiTouch = true
            return true
        }

        //multi-touch
        if (multiTouch && event.action != MotionEvent.ACTION_DOWN) return true

        // After a multi-touch gesture, the check above swallows the remaining single-pointer
        // events until a new ACTION_DOWN resets multiTouch.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //event during finger landing
                isDragging = false
                multiTouch = false
                touchStartX = event.x
                touchStartY = event.y

                val x = event.x
                val y = event.y

                // Oval windows use the sixths grid and rectangles use hit zones; only the
                // rectangle lookup can return null, meaning the touch missed the window.
                val func = {
                    val type = when (cropShape) {
                        CropShape.OVAL -> {
                            getMoveTypeForOval(x, y)
                        }
                        else -> {
                            getMoveTypeForRect(x, y)
                        }
                    }
                    type
                }

                val moveType = func()

                // The handler keeps the move type and the start point for the whole gesture; with
                // none, later moves leave the window unchanged.
                moveHandler = if (moveType != null) {
                    CropWindowMoveHandler(moveType, cropWindowHandler, x, y)
                } else {
                    null
                }
                //redraw
                if (moveHandler != null) invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Ending a drag lets the parent intercept touches again and drops the handler, so
                // the next gesture must choose its own.
                if (isDragging) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    if (moveHandler != null) {
                        moveHandler = null
                        invalidate()
                    }
                    isDragging = false
                } else if (MotionEvent.ACTION_UP == event.action && visibility == VISIBLE) {
                    // Only ACTION_UP, not CANCEL, without a drag and on a visible view counts as a
                    // click.
                    onSimpleClickListener?.onClick(this)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Coordinates are cut to whole pixels and clamped to the view, e.g. x = -3.7
                // becomes -3 and then 0, and 1085 in a 1080-wide view becomes 1080.
                var x = event.x.toInt()
                var y = event.y.toInt()
                x = if (x > width) width else x
                y = if (y > height) height else y
                x = if (x < 0) 0 else x
                y = if (y < 0) 0 else y

                // Until the finger has moved more than touchSlop from the down point on either
                // axis, the move is ignored; once isDragging is set, small moves are handled too.
                if (!isDragging && abs(touchStartX - x) <= touchSlop && abs(touchStartY - y) <= touchSlop) {
                    // Same logging pattern as elsewhere in this class: write to logcat, optionally
                    // add to LogUtils.logRecords, and optionally also write through L.e.
                    if (LogUtils.isLoggable(4)) {
                        val msg = "Thread[${Thread.currentThread().name}]: method->onTouch move return false"
                        Log.i(tag, msg)
                        if (LogUtils.recordEnabled) {
                            LogUtils.logRecords.add("$tag: $msg")
                        }
                        if (LogUtils.fileLogEnabled) {
                            L.e(tag, msg)
                        }
                    }
                    return false
                }
                val lX = x.toFloat()
                val lY = y.toFloat()
                // With no handler the window stays where it is, but the code below still marks a
                // drag and blocks parent interception.
                if (moveHandler != null) {
                    val mCropRect = cropWindowHandler.getRect()

                    val boundLeft = CropEdgeHelper.getRectLeft(cropBoundPoints)
                    val boundTop = CropEdgeHelper.getRectTop(cropBoundPoints)
                    val boundRight = CropEdgeHelper.getRectRight(cropBoundPoints)
                    val boundBottom = CropEdgeHelper.getRectBottom(cropBoundPoints)
                    // Indexed assignment calls cropBoundRect.set(left, top, right, bottom); unlike
                    // in onDraw, the bounds are not cut to the view here.
                    cropBoundRect[boundLeft, boundTop, boundRight] = boundBottom

                    moveHandler?.let { handler ->
                        val type = handler.type
                        if (type == CropWindowMoveHandler.Type.CENTER) {
                            // move the whole window, slowing down when it leaves the view or the bounds
                            val touchOffset = handler.touchOffset
                            // dx and dy move the window's centre to the finger plus the handler's
                            // touchOffset.
                            var dx = lX + touchOffset.x - mCropRect.centerX()
                            var dy = lY + touchOffset.y - mCropRect.centerY()
                            if (mCropRect.left + dx < 0 || mCropRect.right + dx > viewWidth ||
                                mCropRect.left + dx < cropBoundRect.left || mCropRect.right + dx > cropBoundRect.right
                            ) {
                                // A step that would cross the view or the bounds is divided by
                                // 1.05, and half of it is taken off touchOffset, so the window
                                // lags behind the finger. Example: dx 21 becomes 20 and
                                // touchOffset.x drops by 10.
                                dx /= 1.05f
                                handler.touchOffset.x -= dx / 2
                            }
                            if (mCropRect.top + dy < 0 || mCropRect.bottom + dy > viewHeight ||
                                mCropRect.top + dy < cropBoundRect.top || mCropRect.bottom + dy > cropBoundRect.bottom
                            ) {
                                dy /= 1.05f
                                handler.touchOffset.y -= dy / 2
                            }
                            mCropRect.offset(dx, dy)

                            // keep the window inside the bounds
                            if (mCropRect.left < cropBoundRect.left) {
                                // These four checks push the window back inside cropBoundRect; if
                                // the window is wider than the bounds, the right check runs last
                                // and wins, leaving the left edge outside.
                                mCropRect.offset(cropBoundRect.left - mCropRect.left, 0f)
                            }
                            if (mCropRect.top < cropBoundRect.top) {
                                mCropRect.offset(0f, cropBoundRect.top - mCropRect.top)
                            }
                            if (mCropRect.right > cropBoundRect.right) {
                                mCropRect.offset(cropBoundRect.right - mCropRect.right, 0f)
                            }
                            if (mCropRect.bottom > cropBoundRect.bottom) {
                                mCropRect.offset(0f, cropBoundRect.bottom - mCropRect.bottom)
                            }
                        } else if (fixedAspectRatio) {
                            // resize while keeping the aspect ratio
                            val ratio = targetAspectRatio
                            when (type) {
                                CropWindowMoveHandler.Type.TOP_LEFT -> {
                                    // A corner compares the box from the fixed opposite corner to
                                    // the finger with the ratio: if width / height is below it,
                                    // the height follows the finger and the width becomes height *
                                    // ratio; otherwise the width follows and the height becomes
                                    // width / ratio. Example: ratio 1, right and bottom 500,
                                    // finger at (300, 200) gives 200/300 < 1, so the top is
                                    // adjusted and left becomes right minus the new height.
                                    if ((mCropRect.right - lX) / (mCropRect.bottom - lY) < ratio) {
                                        handler.adjustTop(mCropRect, lY, cropBoundRect, ratio, true, false)
                                        mCropRect.left = mCropRect.right - mCropRect.height() * ratio
                                    } else {
                                        handler.adjustLeft(mCropRect, lX, cropBoundRect, ratio, true, false)
                                        mCropRect.top = mCropRect.bottom - mCropRect.width() / ratio
                                    }
                                }
                                CropWindowMoveHandler.Type.TOP_RIGHT -> {
                                    // Same rule with the bottom-left corner fixed, so the right
                                    // edge is derived.
                                    if ((lX - mCropRect.left) / (mCropRect.bottom - lY) < ratio) {
                                        handler.adjustTop(mCropRect, lY, cropBoundRect, ratio, false, true)
                                        mCropRect.right = mCropRect.left + mCropRect.height() * ratio
                                    } else {
                                        handler.adjustRight(mCropRect, lX, cropBoundRect, viewWidth, ratio, true, false)
                                        mCropRect.top = mCropRect.bottom - mCropRect.width() / ratio
                                    }
                                }
                                CropWindowMoveHandler.Type.BOTTOM_LEFT -> {
                                    // Same rule with the top-right corner fixed.
                                    if ((mCropRect.right - lX) / (lY - mCropRect.top) < ratio) {
                                        handler.adjustBottom(mCropRect, lY, cropBoundRect, viewHeight, ratio, true, false)
                                        mCropRect.left = mCropRect.right - mCropRect.height() * ratio
                                    } else {
                                        handler.adjustLeft(mCropRect, lX, cropBoundRect, ratio, false, true)
                                        mCropRect.bottom = mCropRect.top + mCropRect.width() / ratio
                                    }
                                }
                                CropWindowMoveHandler.Type.BOTTOM_RIGHT -> {
                                    // Same rule with the top-left corner fixed.
                                    if ((lX - mCropRect.left) / (lY - mCropRect.top) < ratio) {
                                        handler.adjustBottom(mCropRect, lY, cropBoundRect, viewHeight, ratio, false, true)
                                        mCropRect.right = mCropRect.left + mCropRect.height() * ratio
                                    } else {
                                        handler.adjustRight(mCropRect, lX, cropBoundRect, viewWidth, ratio, false, true)
                                        mCropRect.bottom = mCropRect.top + mCropRect.width() / ratio
                                    }
                                }
                                CropWindowMoveHandler.Type.LEFT -> {
                                    // An edge drag moves one edge, then the handler fits the other
                                    // axis to the ratio.
                                    handler.adjustLeft(mCropRect, lX, cropBoundRect, ratio, true, true)
                                    handler.adjustTopBottomByAspectRatio(mCropRect, cropBoundRect, ratio)
                                }
                                CropWindowMoveHandler.Type.TOP -> {
                                    handler.adjustTop(mCropRect, lY, cropBoundRect, ratio, true, true)
                                    handler.adjustLeftRightByAspectRatio(mCropRect, cropBoundRect, ratio)
                                }
                                CropWindowMoveHandler.Type.RIGHT -> {
                                    handler.adjustRight(mCropRect, lX, cropBoundRect, viewWidth, ratio, true, true)
                                    handler.adjustTopBottomByAspectRatio(mCropRect, cropBoundRect, ratio)
                                }
                                CropWindowMoveHandler.Type.BOTTOM -> {
                                    handler.adjustBottom(mCropRect, lY, cropBoundRect, viewHeight, ratio, true, true)
                                    handler.adjustLeftRightByAspectRatio(mCropRect, cropBoundRect, ratio)
                                }
                                else -> {
                                }
                            }
                        } else {
                            // Without a fixed ratio, a corner moves its two edges independently
                            // and 0f is passed as the ratio.
                            when (type) {
                                CropWindowMoveHandler.Type.TOP_LEFT -> {
                                    handler.adjustTop(mCropRect, lY, cropBoundRect, 0f, false, false)
                                    handler.adjustLeft(mCropRect, lX, cropBoundRect, 0f, false, false)
                                }
                                CropWindowMoveHandler.Type.TOP_RIGHT -> {
                                    handler.adjustTop(mCropRect, lY, cropBoundRect, 0f, false, false)
                                    handler.adjustRight(mCropRect, lX, cropBoundRect, viewWidth, 0f, false, false)
                                }
                                CropWindowMoveHandler.Type.BOTTOM_LEFT -> {
                                    handler.adjustBottom(mCropRect, lY, cropBoundRect, viewHeight, 0f, false, false)
                                    handler.adjustLeft(mCropRect, lX, cropBoundRect, 0f, false, false)
                                }
                                CropWindowMoveHandler.Type.BOTTOM_RIGHT -> {
                                    handler.adjustBottom(mCropRect, lY, cropBoundRect, viewHeight, 0f, false, false)
                                    handler.adjustRight(mCropRect, lX, cropBoundRect, viewWidth, 0f, false, false)
                                }
                                CropWindowMoveHandler.Type.LEFT -> {
                                    handler.adjustLeft(mCropRect, lX, cropBoundRect, 0f, false, false)
                                }
                                CropWindowMoveHandler.Type.TOP -> {
                                    handler.adjustTop(mCropRect, lY, cropBoundRect, 0f, false, false)
                                }
                                CropWindowMoveHandler.Type.RIGHT -> {
                                    handler.adjustRight(mCropRect, lX, cropBoundRect, viewWidth, 0f, false, false)
                                }
                                CropWindowMoveHandler.Type.BOTTOM -> {
                                    handler.adjustBottom(mCropRect, lY, cropBoundRect, viewHeight, 0f, false, false)
                                }
                                else -> {
                                }
                            }
                        }
                    }

                    if (LogUtils.isLoggable(4)) {
                        val msg = "Thread[${Thread.currentThread().name}]: method->onActionMove result rect: $mCropRect"
                        Log.i(tag, msg)
                        if (LogUtils.recordEnabled) {
                            LogUtils.logRecords.add("$tag: $msg")
                        }
                        if (LogUtils.fileLogEnabled) {
                            L.e(tag, msg)
                        }
                    }
                    // The adjusted rect is stored back in cropWindowHandler, which onDraw and the
                    // getters read.
                    cropWindowHandler.setRect(mCropRect)
                    invalidate()
                }
                // Keeps ancestors such as scrolling containers from taking over the gesture once
                // dragging starts; UP or CANCEL releases this.
                parent.requestDisallowInterceptTouchEvent(true)
                isDragging = true
                if (LogUtils.isLoggable(4)) {
                    val msg = "Thread[${Thread.currentThread().name}]: method->onTouch move return true x: $x y: $y"
                    Log.i(tag, msg)
                    if (LogUtils.recordEnabled) {
                        LogUtils.logRecords.add("$tag: $msg")
                    }
                    if (LogUtils.fileLogEnabled) {
                        L.e(tag, msg)
                    }
                }
                return true
            }
            else -> return false
        }
        // Reached after ACTION_DOWN and ACTION_UP/CANCEL, so the view keeps receiving the gesture.
        return true
    }

    /**
     * Copies the points, so later changes to the caller's array have no effect; an array longer
     * than 8 makes arraycopy throw. It stores the size for the drag limits, sets the maximum
     * window size, resets both scale factors to 1 and rebuilds the window from the new bounds.
     */
    fun setBoundPoints(points: FloatArray, width: Int, height: Int) {
        System.arraycopy(points, 0, cropBoundPoints, 0, points.size)
        viewWidth = width
        viewHeight = height
        cropWindowHandler.maxCropWindowWidth = width
        cropWindowHandler.maxCropWindowHeight = height
        cropWindowHandler.scaleFactorWidth = 1f
        cropWindowHandler.scaleFactorHeight = 1f
        clampCropRect()
        invalidate()
    }

    /**
     * Takes fractions of the stored size, and null selects the whole area. Example: viewWidth
     * 1000, viewHeight 800 and rect (0.1, 0.2, 0.5, 0.6) give (100, 160, 500, 480). The result is
     * not clamped to the bounds.
     */
    fun updateCropRect(rect: RectF?) {
        var transformRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        if (rect != null) {
            transformRect = RectF(
                viewWidth.toFloat() * rect.left,
                viewHeight.toFloat() * rect.top,
                viewWidth.toFloat() * rect.right,
                viewHeight.toFloat() * rect.bottom
            )
        }

        cropWindowHandler.setRect(transformRect)
        if (LogUtils.isLoggable(4)) {
            val msg = "Thread[${Thread.currentThread().name}]: " +
                    "method->updateCropRect rect: $rect " +
                    "mViewWidth: $viewWidth mViewHeight: $viewHeight transformRect: $transformRect"
            Log.i(tag, msg)
            if (LogUtils.recordEnabled) {
                LogUtils.logRecords.add("$tag: $msg")
            }
            if (LogUtils.fileLogEnabled) {
                L.e(tag, msg)
            }
        }
        invalidate()
    }

    /**
     * Returns the internal array itself, so writes by the caller change what is drawn and used as
     * drag limits.
     */
    fun getCropBoundPoints(): FloatArray {
        return cropBoundPoints
    }

    // Under the names that the crop panel (CropObserver) and the region picker use.

    fun setInitialCropRect(rect: RectF?) = updateCropRect(rect)

    /**
     * Read-only view of the fixed-ratio flag; change it through setFixedAspectRatio or
     * setAspectRatio.
     */
    val fixAspectRatio: Boolean get() = fixedAspectRatio

    /**
     * Writes the raw field only: unlike setAspectRatio, it neither recomputes targetAspectRatio
     * nor rebuilds the window.
     */
    var ratioX: Int
        get() = aspectRatioX
        set(value) {
            aspectRatioX = value
        }

    /**
     * Same as ratioX: the field changes, but the ratio and the window do not.
     */
    var ratioY: Int
        get() = aspectRatioY
        set(value) {
            aspectRatioY = value
        }

    /**
     * Its strokeWidth also sets the guideline inset, the border inset and the corners' xOffset on
     * the next draw; there is no invalidate, so the change appears on the next redraw.
     */
    fun setBorderPaint(paint: Paint) {
        borderPaint = paint
    }

    /**
     * formatPoints([1f, 2f]) gives "value:(1.0, 2.0)"; createBorderPaint builds the same paint as
     * createPaint without the thickness check.
     */
    companion object {
        fun formatPoints(points: FloatArray) = points.joinToString(prefix = "value:(", postfix = ")")

        /** The stroke of the crop window's border. */
        fun createBorderPaint(thickness: Float, color: Int) = Paint().apply {
            this.color = color
            strokeWidth = thickness
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
    }

    /**
     * The window in view pixels, as cropWindowHandler returns it.
     */
    fun getCropWindowRect(): RectF {
        return cropWindowHandler.getRect()
    }

    /**
     * Converts the window to fractions of the stored size, clamped to 0..1 and kept to five
     * decimals; left and top round down and right and bottom round up, so rounding never shrinks
     * the window. Example: viewWidth 3000, left 1000 and right 2000 give 0.33333 and 0.66667.
     * Before a size is known, or on any error, the whole area (0, 0, 1, 1) is returned.
     */
    fun getRelativeCropRectF(): RectF {
        if (viewHeight > 0 && viewWidth > 0) {
            try {
                val rect = cropWindowHandler.getRect()
                val left = rect.left * 1f / viewWidth
                val top = rect.top * 1f / viewHeight
                val right = rect.right * 1f / viewWidth
                val bottom = rect.bottom * 1f / viewHeight
                // Fixed '.' and '0' symbols make the formatted text parse back through toFloat in
                // any device locale.
                val symbols = DecimalFormatSymbols()
                symbols.decimalSeparator = '.'
                symbols.zeroDigit = '0'
                val df = DecimalFormat("#.#####")
                df.roundingMode = RoundingMode.FLOOR
                df.decimalFormatSymbols = symbols
                // round the start edges down and the end edges up
                val relativeLeft = df.format(max(left, 0f)).toFloat()
                val relativeTop = df.format(max(top, 0f)).toFloat()
                df.roundingMode = RoundingMode.CEILING
                val relativeRight = df.format(min(right, 1f)).toFloat()
                val relativeBottom = df.format(min(bottom, 1f)).toFloat()
                return RectF(relativeLeft, relativeTop, relativeRight, relativeBottom)
            } catch (e: Exception) {
                e.printStackTrace()
                // The failure is reported to Crashlytics before the fallback is returned.
                FirebaseCrashlytics.getInstance().recordException(e)
                return RectF(0f, 0f, 1f, 1f)
            }
        }
        return RectF(0f, 0f, 1f, 1f)
    }

    /**
     * Rejects non-positive values and ignores an unchanged one; a change recomputes
     * targetAspectRatio from both parts and, once a window exists, rebuilds it centred.
     */
    private fun setAspectRatioX(aspectRatioX: Int) {
        require(aspectRatioX > 0) {
            "Cannot set aspect ratio value to a number less than or equal to 0."
        }
        if (this.aspectRatioX != aspectRatioX) {
            this.aspectRatioX = aspectRatioX
            targetAspectRatio = this.aspectRatioX.toFloat() / aspectRatioY
            if (cropRectSet) {
                clampCropRect()
                invalidate()
            }
        }
    }

    /**
     * Mirror of setAspectRatioX for the height part of the ratio.
     */
    private fun setAspectRatioY(aspectRatioY: Int) {
        require(aspectRatioY > 0) { "Cannot set aspect ratio value to a number less than or equal to 0." }
        if (this.aspectRatioY != aspectRatioY) {
            this.aspectRatioY = aspectRatioY
            targetAspectRatio = aspectRatioX.toFloat() / this.aspectRatioY
            if (cropRectSet) {
                clampCropRect()
                invalidate()
            }
        }
    }

    fun getAspectRatioX(): Int {
        return aspectRatioX
    }

    fun getAspectRatioY(): Int {
        return aspectRatioY
    }

    /**
     * Takes effect on the next draw; no invalidate is issued.
     */
    fun setDrawGuidelines(guidelines: Boolean) {
        drawGuidelines = guidelines
    }

    fun setOnSimpleClickListener(simpleClickListener: OnClickListener) {
        onSimpleClickListener = simpleClickListener
    }

    /**
     * Only stored and returned by isScaleAble in this class.
     */
    fun setScaleAble(scaleAble: Boolean) {
        this.scaleAble = scaleAble
    }

    fun isScaleAble() = scaleAble

    /**
     * Only a change of the flag rebuilds the window; turning the ratio off resets the window to
     * the full bounds box.
     */
    fun setFixedAspectRatio(fixAspectRatio: Boolean) {
        if (fixedAspectRatio != fixAspectRatio) {
            fixedAspectRatio = fixAspectRatio
            if (cropRectSet) {
                clampCropRect()
                invalidate()
            }
        }
    }

    /**
     * Sets X, then Y, then turns the ratio on, and each step may rebuild the window. Example:
     * setAspectRatio(16, 9) leaves targetAspectRatio at about 1.778.
     */
    fun setAspectRatio(first: Int, second: Int) {
        if (LogUtils.isLoggable(4)) {
            val msg = "Thread[${Thread.currentThread().name}]: " +
                    "method->setAspectRatio aspectRatioX: $first aspectRatioY: $second"
            Log.i(tag, msg)
            if (LogUtils.recordEnabled) {
                LogUtils.logRecords.add("$tag: $msg")
            }
            if (LogUtils.fileLogEnabled) {
                L.e(tag, msg)
            }
        }
        setAspectRatioX(first)
        setAspectRatioY(second)
        setFixedAspectRatio(true)
    }

    /**
     * Rebuilds the window from the bounding box of the bound points cut to the view's own width
     * and height. It does nothing while that box is empty, e.g. when width is still 0 before
     * layout.
     */
    private fun clampCropRect() {
        val left: Float = max(CropEdgeHelper.getRectLeft(cropBoundPoints), 0f)
        val top: Float = max(CropEdgeHelper.getRectTop(cropBoundPoints), 0f)
        val right: Float = min(CropEdgeHelper.getRectRight(cropBoundPoints), width.toFloat())
        val bottom: Float = min(CropEdgeHelper.getRectBottom(cropBoundPoints), height.toFloat())
        if (right <= left || bottom <= top) {
            return
        }

        val originCrop = RectF()
        cropRectSet = true
        val cropWidth = right - left
        val cropHeight = bottom - top
        //适配比例
        if (fixedAspectRatio && cropWidth > 0 && cropHeight > 0) {
            val cropRatio = cropWidth / cropHeight
            // The bounds are wider than the target ratio, so the full height is kept. The width is
            // height * ratio, but never less than the minimum window width, and it is centred on
            // the view's horizontal centre. Example: bounds 1000x500, ratio 1, view width 1000
            // gives a window from 250 to 750.
            if (cropRatio > targetAspectRatio) {
                originCrop.top = top
                originCrop.bottom = bottom
                val centX = width / 2f
                // Recomputed from aspectRatioX and aspectRatioY here, replacing any value assigned
                // to targetAspectRatio directly.
                targetAspectRatio = aspectRatioX.toFloat() / aspectRatioY
                val cropWidth2 = max(
                    cropWindowHandler.getWidth(),
                    originCrop.height() * (targetAspectRatio)
                ) / 2f
                originCrop.left = centX - cropWidth2
                originCrop.right = centX + cropWidth2
            } else {
                // The bounds are as tall as the ratio or taller: the full width is kept, and the
                // height is width / ratio but at least the larger of minCropWindowHeight and
                // minCropResultHeight / scaleFactorHeight, centred on the view's vertical centre.
                // Example: bounds 500x1000, ratio 1 and view height 1000 give 250 to 750.
                originCrop.left = left
                originCrop.right = right
                val centY = height / 2f
                val widthHeightScale =
                    max(
                        cropWindowHandler.minCropWindowHeight.toFloat(),
                        cropWindowHandler.minCropResultHeight / cropWindowHandler.scaleFactorHeight
                    )
                val cropHeight2 =
                    max(widthHeightScale, originCrop.width() / targetAspectRatio) / 2f
                originCrop.top = centY - cropHeight2
                originCrop.bottom = centY + cropHeight2
            }
        } else {
            // Without a fixed ratio, the window equals the bounds box.
            originCrop.left = left
            originCrop.top = top
            originCrop.right = right
            originCrop.bottom = bottom
        }
        cropWindowHandler.setRect(originCrop)
    }

    /**
     * Splits the window into sixths: the outer sixth on each side is a corner or edge zone, and
     * the middle four sixths are the centre. It never returns null, so touches outside the window
     * still move it. Example: a 600px-wide window at left 0 gives the left zone x < 100 and the
     * right zone x ≥ 500.
     */
    private fun getMoveTypeForOval(x: Float, y: Float): CropWindowMoveHandler.Type? {
        var moveType: CropWindowMoveHandler.Type? = null

        //top-bottom-right-left
        val cropRect = cropWindowHandler.edges

        val divWidth = cropRect.width() / 6
        val leftEdgeWidth = cropRect.left + divWidth
        val rightEdgeWidth = cropRect.left + 5 * divWidth

        val divHeight = cropRect.height() / 6
        val topEdgeHeight = cropRect.top + divHeight
        val bottomEdgeHeight = cropRect.top + 5 * divHeight
        if (x < leftEdgeWidth) {
            if (y < topEdgeHeight) {
                moveType = CropWindowMoveHandler.Type.TOP_LEFT
            } else if (y < bottomEdgeHeight) {
                moveType = CropWindowMoveHandler.Type.LEFT
            } else {
                moveType = CropWindowMoveHandler.Type.BOTTOM_LEFT
            }
        } else if (x < rightEdgeWidth) {
            if (y < topEdgeHeight) {
                moveType = CropWindowMoveHandler.Type.TOP
            } else if (y < bottomEdgeHeight) {
                moveType = CropWindowMoveHandler.Type.CENTER
            } else {
                moveType = CropWindowMoveHandler.Type.BOTTOM
            }
        } else {
            if (y < topEdgeHeight) {
                moveType = CropWindowMoveHandler.Type.TOP_RIGHT
            } else if (y < bottomEdgeHeight) {
                moveType = CropWindowMoveHandler.Type.RIGHT
            } else {
                moveType = CropWindowMoveHandler.Type.BOTTOM_RIGHT
            }
        }
        return moveType
    }


    /**
     * Tests in priority order: corners within touchRadius, then the interior as CENTER if
     * guidelines are hidden, then the top, bottom, left and right edge zones, then the interior as
     * CENTER if guidelines are shown. With guidelines shown, edge zones win over the centre near
     * the edges. Returns null when nothing matches.
     */
    private fun getMoveTypeForRect(x: Float, y: Float): CropWindowMoveHandler.Type? {
        var moveType: CropWindowMoveHandler.Type? = null

        //corner position
        if (CropWindowHandler.isInCornerTargetZone(x, y, cropWindowHandler.edges.left, cropWindowHandler.edges.top, touchRadius)) {
            moveType = CropWindowMoveHandler.Type.TOP_LEFT
        } else if (CropWindowHandler.isInCornerTargetZone(x, y, cropWindowHandler.edges.right, cropWindowHandler.edges.top, touchRadius)) {
            moveType = CropWindowMoveHandler.Type.TOP_RIGHT
        } else if (CropWindowHandler.isInCornerTargetZone(x, y, cropWindowHandler.edges.left, cropWindowHandler.edges.bottom, touchRadius)) {
            moveType = CropWindowMoveHandler.Type.BOTTOM_LEFT
        } else if (CropWindowHandler.isInCornerTargetZone(x, y, cropWindowHandler.edges.right, cropWindowHandler.edges.bottom, touchRadius)) {
            moveType = CropWindowMoveHandler.Type.BOTTOM_RIGHT
        } else if (x > cropWindowHandler.edges.left
            && x < cropWindowHandler.edges.right
            && y > cropWindowHandler.edges.top
            && y < cropWindowHandler.edges.bottom
            && !cropWindowHandler.shouldGuidelineBeShown()
        ) {
            //inside the window
            moveType = CropWindowMoveHandler.Type.CENTER
        } else if (CropWindowHandler.isInHorizontalTargetZone(x, y, cropWindowHandler.edges.left, cropWindowHandler.edges.right, cropWindowHandler.edges.top, touchRadius)) {
            //edge position
            moveType = CropWindowMoveHandler.Type.TOP
        } else if (CropWindowHandler.isInHorizontalTargetZone(
                x,
                y,
                cropWindowHandler.edges.left,
                cropWindowHandler.edges.right,
                cropWindowHandler.edges.bottom,
                touchRadius
            )
        ) {
            moveType = CropWindowMoveHandler.Type.BOTTOM
        } else if (CropWindowHandler.isInVerticalTargetZone(x, y, cropWindowHandler.edges.left, cropWindowHandler.edges.top, cropWindowHandler.edges.bottom, touchRadius)) {
            moveType = CropWindowMoveHandler.Type.LEFT
        } else if (CropWindowHandler.isInVerticalTargetZone(
                x,
                y,
                cropWindowHandler.edges.right,
                cropWindowHandler.edges.top,
                cropWindowHandler.edges.bottom,
                touchRadius
            )
        ) {
            moveType = CropWindowMoveHandler.Type.RIGHT
        } else if (x > cropWindowHandler.edges.left && x < cropWindowHandler.edges.right && y > cropWindowHandler.edges.top && y < cropWindowHandler.edges.bottom
            && cropWindowHandler.shouldGuidelineBeShown()
        ) {
            moveType = CropWindowMoveHandler.Type.CENTER
        }

        return moveType
    }

    /**
     * Shape of the window; onDraw and the move-type choice branch on it.
     */
    enum class CropShape {
        RECTANGLE, OVAL
    }
}
