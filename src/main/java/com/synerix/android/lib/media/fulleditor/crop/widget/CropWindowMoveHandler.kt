package com.synerix.android.lib.media.fulleditor.crop.widget

import android.graphics.PointF
import android.graphics.RectF

/**
 * One drag of the crop window, by the handle that the finger took (type). touchOffset is where
 * that handle lay from the finger at the start, so the handle keeps its place under the finger.
 * Each adjust moves one edge to the finger within the bounds and the window's size limits; with
 * an aspect ratio (width / height, above 0) the flagged neighbouring edges follow to keep it.
 */
class CropWindowMoveHandler(val type: Type, private val handler: CropWindowHandler, x: Float, y: Float) {
    enum class Type { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER }

    val touchOffset = PointF()

    init {
        val rect = handler.edges
        val handleX = when (type) {
            Type.TOP_LEFT, Type.BOTTOM_LEFT, Type.LEFT -> rect.left
            Type.TOP_RIGHT, Type.BOTTOM_RIGHT, Type.RIGHT -> rect.right
            else -> rect.centerX()
        }
        val handleY = when (type) {
            Type.TOP_LEFT, Type.TOP_RIGHT, Type.TOP -> rect.top
            Type.BOTTOM_LEFT, Type.BOTTOM_RIGHT, Type.BOTTOM -> rect.bottom
            else -> rect.centerY()
        }
        touchOffset.set(if (type == Type.TOP || type == Type.BOTTOM) 0f else handleX - x,
            if (type == Type.LEFT || type == Type.RIGHT) 0f else handleY - y)
    }

    fun adjustLeft(rect: RectF, left: Float, bounds: RectF, aspectRatio: Float, topMoves: Boolean, bottomMoves: Boolean) {
        rect.left = (left + touchOffset.x).coerceAtLeast(maxOf(bounds.left, 0f))
            .coerceIn(rect.right - handler.getMaxCropWidth(), rect.right - handler.getWidth())
        if (aspectRatio > 0) followHeight(rect, bounds, aspectRatio, topMoves, bottomMoves) { rect.left = rect.right - it }
    }

    fun adjustRight(rect: RectF, right: Float, bounds: RectF, viewWidth: Int, aspectRatio: Float, topMoves: Boolean, bottomMoves: Boolean) {
        rect.right = (right + touchOffset.x).coerceAtMost(minOf(bounds.right, viewWidth.toFloat()))
            .coerceIn(rect.left + handler.getWidth(), rect.left + handler.getMaxCropWidth())
        if (aspectRatio > 0) followHeight(rect, bounds, aspectRatio, topMoves, bottomMoves) { rect.right = rect.left + it }
    }

    fun adjustTop(rect: RectF, top: Float, bounds: RectF, aspectRatio: Float, leftMoves: Boolean, rightMoves: Boolean) {
        rect.top = (top + touchOffset.y).coerceAtLeast(maxOf(bounds.top, 0f))
            .coerceIn(rect.bottom - handler.getMaxCropHeight(), rect.bottom - handler.getMinCropHeight())
        if (aspectRatio > 0) followWidth(rect, bounds, aspectRatio, leftMoves, rightMoves) { rect.top = rect.bottom - it }
    }

    fun adjustBottom(rect: RectF, bottom: Float, bounds: RectF, viewHeight: Int, aspectRatio: Float, leftMoves: Boolean, rightMoves: Boolean) {
        rect.bottom = (bottom + touchOffset.y).coerceAtMost(minOf(bounds.bottom, viewHeight.toFloat()))
            .coerceIn(rect.top + handler.getMinCropHeight(), rect.top + handler.getMaxCropHeight())
        if (aspectRatio > 0) followWidth(rect, bounds, aspectRatio, leftMoves, rightMoves) { rect.bottom = rect.top + it }
    }

    /** Sets the height from the width, about the centre, and keeps the window inside the bounds. */
    fun adjustTopBottomByAspectRatio(rect: RectF, bounds: RectF, aspectRatio: Float) {
        val height = minOf(rect.width() / aspectRatio, bounds.height())
        rect.top = rect.centerY() - height / 2
        rect.bottom = rect.top + height
        rect.offset(0f, shift(rect.top, rect.bottom, bounds.top, bounds.bottom))
    }

    /** Sets the width from the height, about the centre, and keeps the window inside the bounds. */
    fun adjustLeftRightByAspectRatio(rect: RectF, bounds: RectF, aspectRatio: Float) {
        val width = minOf(rect.height() * aspectRatio, bounds.width())
        rect.left = rect.centerX() - width / 2
        rect.right = rect.left + width
        rect.offset(shift(rect.left, rect.right, bounds.left, bounds.right), 0f)
    }

    // After a horizontal edge moved: the height follows the width on the flagged sides; where the
    // bounds stop it, the width is cut back (setWidth) to the height that fits.
    private fun followHeight(rect: RectF, bounds: RectF, ratio: Float, topMoves: Boolean, bottomMoves: Boolean, setWidth: (Float) -> Unit) {
        var height = rect.width() / ratio
        when {
            topMoves && bottomMoves -> {
                height = minOf(height, bounds.height())
                val centerY = rect.centerY()
                rect.top = centerY - height / 2
                rect.bottom = centerY + height / 2
                rect.offset(0f, shift(rect.top, rect.bottom, bounds.top, bounds.bottom))
            }
            topMoves -> {
                height = minOf(height, rect.bottom - bounds.top)
                rect.top = rect.bottom - height
            }
            bottomMoves -> {
                height = minOf(height, bounds.bottom - rect.top)
                rect.bottom = rect.top + height
            }
            else -> return
        }
        setWidth(height * ratio)
    }

    private fun followWidth(rect: RectF, bounds: RectF, ratio: Float, leftMoves: Boolean, rightMoves: Boolean, setHeight: (Float) -> Unit) {
        var width = rect.height() * ratio
        when {
            leftMoves && rightMoves -> {
                width = minOf(width, bounds.width())
                val centerX = rect.centerX()
                rect.left = centerX - width / 2
                rect.right = centerX + width / 2
                rect.offset(shift(rect.left, rect.right, bounds.left, bounds.right), 0f)
            }
            leftMoves -> {
                width = minOf(width, rect.right - bounds.left)
                rect.left = rect.right - width
            }
            rightMoves -> {
                width = minOf(width, bounds.right - rect.left)
                rect.right = rect.left + width
            }
            else -> return
        }
        setHeight(width / ratio)
    }

    // How far a span must move to sit inside [min, max].
    private fun shift(start: Float, end: Float, min: Float, max: Float) = when {
        start < min -> min - start
        end > max -> max - end
        else -> 0f
    }
}
