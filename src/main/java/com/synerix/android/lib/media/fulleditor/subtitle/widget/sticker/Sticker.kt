package com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * One item drawn by [StickerView]: its own width and height, placed in the view by [matrix].
 * Points in the sticker's own space run from (0, 0) to (width, height).
 */
abstract class Sticker {

    /** The drawable that sizes the sticker; [StickerView] scales a new sticker by its size. */
    abstract val drawable: Drawable?

    abstract val width: Int

    abstract val height: Int

    /** Draws the sticker through [matrix]. */
    abstract fun draw(canvas: Canvas)

    /** Frees what the sticker holds; the base holds nothing to free. */
    open fun release() {}

    /** Setting copies the given matrix, so callers may go on reusing theirs. */
    var matrix: Matrix = Matrix()
        set(value) {
            field.set(value)
        }

    var visibility = View.VISIBLE

    /** The index in the view's list that the sticker had before it was last moved. */
    var originIndex = 0

    var midPoint = PointF()

    var isFlippedHorizontally = false

    var isFlippedVertically = false

    /** Whether the sticker's background is drawn; [StickerView] sets it on the selected sticker. */
    protected var showBG = false

    private val matrixValues = FloatArray(9)

    fun changeShowBG(show: Boolean) {
        showBG = show
    }

    /** The scale that [matrix] applies, whatever its rotation. */
    fun getMatrixScale(matrix: Matrix): Float {
        matrix.getValues(matrixValues)
        return hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y])
    }

    val currentScale: Float
        get() = getMatrixScale(matrix)

    /** The rotation of [matrix] in degrees, clockwise on screen. */
    val currentAngle: Float
        get() {
            matrix.getValues(matrixValues)
            return Math.toDegrees(
                atan2(matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_X]).toDouble()
            ).toFloat()
        }

    /**
     * The four corners in Z order (top-left, top-right, bottom-left, bottom-right as seen), so a
     * flipped sticker keeps its icons on the same screen corners.
     */
    fun getBoundPoints(points: FloatArray) {
        val left = if (isFlippedHorizontally) width.toFloat() else 0f
        val right = if (isFlippedHorizontally) 0f else width.toFloat()
        val top = if (isFlippedVertically) height.toFloat() else 0f
        val bottom = if (isFlippedVertically) 0f else height.toFloat()
        points[0] = left
        points[1] = top
        points[2] = right
        points[3] = top
        points[4] = left
        points[5] = bottom
        points[6] = right
        points[7] = bottom
    }

    fun getMappedPoints(dst: FloatArray, src: FloatArray) {
        matrix.mapPoints(dst, src)
    }

    /** A new rectangle each time: the bounds of the sticker in the view. */
    val mappedBound: RectF
        get() = RectF().also { matrix.mapRect(it, RectF(0f, 0f, width.toFloat(), height.toFloat())) }

    fun getCenterPoint(dst: PointF) {
        dst.set(width / 2f, height / 2f)
    }

    val mappedCenterPoint: PointF
        get() = PointF().also { getMappedCenterPoint(it, FloatArray(2), FloatArray(2)) }

    /** Maps the centre into the view through the two scratch arrays and stores it in [dst]. */
    fun getMappedCenterPoint(dst: PointF, mappedPoints: FloatArray, src: FloatArray) {
        getCenterPoint(dst)
        src[0] = dst.x
        src[1] = dst.y
        matrix.mapPoints(mappedPoints, src)
        dst.set(mappedPoints[0], mappedPoints[1])
    }

    /** Whether the view point (x, y) in [point] falls on the sticker. */
    fun contains(point: FloatArray): Boolean {
        val inverse = Matrix()
        if (!matrix.invert(inverse)) {
            return false
        }
        val local = FloatArray(2)
        inverse.mapPoints(local, point)
        return local[0] in 0f..width.toFloat() && local[1] in 0f..height.toFloat()
    }
}
