package com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import kotlin.math.ceil

/**
 * A sticker of text. [resizeText] lays the text out and sizes the sticker to it; call it after
 * changing the text or its style. The background drawable is drawn only while the sticker is
 * selected.
 */
class TextSticker(context: Context) : Sticker() {

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP, context.resources.displayMetrics
        )
    }

    private val padding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, context.resources.displayMetrics
    )

    private var text: String? = null

    private var alignment = Layout.Alignment.ALIGN_CENTER

    private var textLayout: StaticLayout? = null

    /** Transparent unless replaced; a GradientDrawable takes the sticker's size as its own. */
    private var background: Drawable = GradientDrawable().apply { setColor(Color.TRANSPARENT) }

    private var stickerWidth = 0

    private var stickerHeight = 0

    override val drawable: Drawable
        get() = background

    override val width: Int
        get() = stickerWidth

    override val height: Int
        get() = stickerHeight

    fun setText(text: String?): TextSticker {
        this.text = text
        return this
    }

    fun setTextColor(color: Int): TextSticker {
        textPaint.color = color
        return this
    }

    fun setAlpha(alpha: Int): TextSticker {
        textPaint.alpha = alpha
        return this
    }

    fun setTypeface(typeface: Typeface?): TextSticker {
        textPaint.typeface = typeface
        return this
    }

    fun setTextAlign(alignment: Layout.Alignment): TextSticker {
        this.alignment = alignment
        return this
    }

    fun setDrawable(drawable: Drawable): TextSticker {
        background = drawable
        (background as? GradientDrawable)?.setSize(stickerWidth, stickerHeight)
        return this
    }

    /** Lays the text out at its widest line and sizes the sticker to it plus the padding. */
    fun resizeText(): TextSticker {
        val content = text.orEmpty()
        val widest = content.split('\n').maxOf { StaticLayout.getDesiredWidth(it, textPaint) }
        val layoutWidth = ceil(widest).toInt().coerceAtLeast(1)
        @Suppress("DEPRECATION")
        val layout = StaticLayout(content, textPaint, layoutWidth, alignment, 1f, 0f, false)
        textLayout = layout
        stickerWidth = layoutWidth + (2 * padding).toInt()
        stickerHeight = layout.height + (2 * padding).toInt()
        (background as? GradientDrawable)?.setSize(stickerWidth, stickerHeight)
        return this
    }

    override fun draw(canvas: Canvas) {
        val layout = textLayout ?: resizeText().textLayout ?: return
        canvas.save()
        canvas.concat(matrix)
        if (showBG) {
            background.setBounds(0, 0, stickerWidth, stickerHeight)
            background.draw(canvas)
        }
        canvas.translate(padding, padding)
        layout.draw(canvas)
        canvas.restore()
    }

    /** The sticker alone, without its background, drawn where it stands into a new bitmap. */
    fun getTransformedBitmap(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val shown = showBG
        showBG = false
        draw(Canvas(bitmap))
        showBG = shown
        return bitmap
    }

    companion object {
        private const val DEFAULT_TEXT_SIZE_SP = 24f

        private const val PADDING_DP = 8f
    }
}
