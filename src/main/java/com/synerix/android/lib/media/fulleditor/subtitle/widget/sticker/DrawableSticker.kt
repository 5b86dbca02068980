package com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker

import android.graphics.Canvas
import android.graphics.drawable.Drawable

/** A sticker that draws [drawable] stretched over its width and height. */
open class DrawableSticker(
    override val drawable: Drawable,
    override val width: Int,
    override val height: Int,
) : Sticker() {

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        canvas.restore()
    }
}
