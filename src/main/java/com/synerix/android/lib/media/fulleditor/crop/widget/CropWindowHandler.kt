package com.synerix.android.lib.media.fulleditor.crop.widget

import android.graphics.RectF
import kotlin.math.abs

/**
 * The crop window of a CustomCropView: its edges in view pixels and the limits on its size. A
 * result limit is in source pixels and becomes a window limit through the scale factors (source
 * pixels per view pixel).
 */
class CropWindowHandler {
    val edges = RectF()

    var minCropWindowWidth = 0
    var minCropWindowHeight = 0
    var minCropResultWidth = 0
    var minCropResultHeight = 0
    var maxCropResultWidth = Int.MAX_VALUE
    var maxCropResultHeight = Int.MAX_VALUE
    var maxCropWindowWidth = Int.MAX_VALUE
    var maxCropWindowHeight = Int.MAX_VALUE
    var scaleFactorWidth = 1f
    var scaleFactorHeight = 1f

    /** A copy of the window's edges. */
    fun getRect() = RectF(edges)

    fun setRect(rect: RectF) {
        edges.set(rect)
    }

    /** The narrowest the window may get. */
    fun getWidth() = maxOf(minCropWindowWidth.toFloat(), minCropResultWidth / scaleFactorWidth)

    fun getMinCropHeight() = maxOf(minCropWindowHeight.toFloat(), minCropResultHeight / scaleFactorHeight)

    fun getMaxCropWidth() = minOf(maxCropWindowWidth.toFloat(), maxCropResultWidth / scaleFactorWidth)

    fun getMaxCropHeight() = minOf(maxCropWindowHeight.toFloat(), maxCropResultHeight / scaleFactorHeight)

    /** Guidelines show once the window is big enough for them not to crowd it. */
    fun shouldGuidelineBeShown() = edges.width() >= GUIDELINE_MIN_SIZE && edges.height() >= GUIDELINE_MIN_SIZE

    companion object {
        private const val GUIDELINE_MIN_SIZE = 100f

        /** Whether (x, y) lies within radius of the corner (handleX, handleY). */
        @JvmStatic
        fun isInCornerTargetZone(x: Float, y: Float, handleX: Float, handleY: Float, radius: Float) =
            abs(x - handleX) <= radius && abs(y - handleY) <= radius

        /** Whether (x, y) lies on the horizontal edge at handleY, between left and right. */
        @JvmStatic
        fun isInHorizontalTargetZone(x: Float, y: Float, left: Float, right: Float, handleY: Float, radius: Float) =
            x > left && x < right && abs(y - handleY) <= radius

        /** Whether (x, y) lies on the vertical edge at handleX, between top and bottom. */
        @JvmStatic
        fun isInVerticalTargetZone(x: Float, y: Float, handleX: Float, top: Float, bottom: Float, radius: Float) =
            abs(x - handleX) <= radius && y > top && y < bottom
    }
}
