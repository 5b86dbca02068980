package com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.MotionEvent

/**
 * An icon drawn on corner [position] (0 to 3, in the order of [Sticker.getBoundPoints]) of the
 * selected sticker. [StickerView] sets [x], [y] and the matrix before each draw and hands the
 * touches on it to [iconEvent].
 */
class BitmapStickerIcon(
    drawable: Drawable,
    val position: Int,
    width: Int,
    height: Int,
) : DrawableSticker(drawable, width, height) {

    var x = 0f

    var y = 0f

    var iconEvent: SimpleStickerIconEvent? = null

    val iconRadius: Float
        get() = maxOf(width, height) / 2f

    /** A filled circle in [paint] behind the icon's drawable. */
    fun draw(canvas: Canvas, paint: Paint) {
        canvas.drawCircle(x, y, iconRadius, paint)
        draw(canvas)
    }

    fun onActionDown(stickerView: StickerView, event: MotionEvent) {
        iconEvent?.onActionDown(stickerView, event)
    }

    fun onActionMove(stickerView: StickerView, event: MotionEvent) {
        iconEvent?.onActionMove(stickerView, event)
    }

    fun onActionUp(stickerView: StickerView, event: MotionEvent) {
        iconEvent?.onActionUp(stickerView, event)
    }
}
