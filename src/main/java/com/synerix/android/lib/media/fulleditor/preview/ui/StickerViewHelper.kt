/*
 * Builds text stickers and the icon set shown around a selected sticker. createTextSticker makes a
 * TextSticker and gives it a transparent background drawable only when the
 * full_edit_text_switch_key preference is on. It then styles the sticker through applyTextStyle,
 * which maps a TextDecorationBean onto text, color, alpha, typeface and alignment before resizing.
 * createStickerIcons sizes every icon from the edit icon's bounds, which are decoded once without
 * loading pixels. The object at the end exposes the two text helpers under an object name.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.Layout
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import com.synerix.android.lib.media.fulleditor.subtitle.model.DecorationGravity
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.BitmapStickerIcon
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.DeleteIconEvent
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.TextSticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.ZoomIconEvent
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.log.L
import app.subtitle.decoration.TextDecorationBean
import kotlin.math.roundToInt
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

// 创建文字贴纸并应用样式
fun createTextSticker(context: Context, decoration: TextDecorationBean): TextSticker {
    val sticker = TextSticker(context)
    // The preference defaults to false, so without a stored value the sticker gets no background
    // drawable.
    val textSwitch = AppPrefs.getAppPrefs().getBoolean("full_edit_text_switch_key", false)
    if (textSwitch) {
        val backgroundDrawable =
            ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background)
        // A missing drawable is skipped without error.
        if (backgroundDrawable != null) {
            sticker.setDrawable(backgroundDrawable)
        }
    }
    applyTextStyle(sticker, decoration)
    return sticker
}

// 获取贴纸工具栏图标
fun createStickerIcons(
    context: Context,
    showEdit: Boolean = true,
    onAddTextClick: ((Sticker?) -> Unit)? = null
): ArrayList<BitmapStickerIcon> {
    val icons = ArrayList<BitmapStickerIcon>()
    val options = BitmapFactory.Options()
    // Only bounds are decoded: outWidth and outHeight are filled in and no bitmap is kept, so the
    // call serves just for sizing.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeResource(AppContextHolder.context.resources, R.drawable.ic_text_action_edit, options)
    if (LogUtil.isLoggable(4)) {
        val text = StringBuilders.buildLogLine(
            "Thread[",
            Thread.currentThread().name,
            "]: ",
            "method->initStickerView ic_text_action_edit drawable width: ${options.outWidth} height: ${options.outHeight}",
            "StickerViewHelper"
        )
        if (LogUtil.saveLogs) {
            RecLogger.appendLog("StickerViewHelper", text, LogUtil.logCache)
        }
        if (LogUtil.forwardToL) {
            L.d("StickerViewHelper", text)
        }
    }

    // All icons take the edit icon's measured size, so they match whatever their own drawables
    // measure.
    val deleteIcon =
        BitmapStickerIcon(
            context.resources.getDrawable(R.drawable.ic_text_action_delete),
            0,
            options.outWidth,
            options.outHeight
        ).also {
            it.iconEvent = DeleteIconEvent()
        }
    icons.add(deleteIcon)

    val zoomIcon =
        BitmapStickerIcon(
            context.resources.getDrawable(R.drawable.ic_text_action_rotate),
            3,
            options.outWidth,
            options.outHeight
        ).also {
            // Whether the zoom event treats the sticker as text or emoji depends on showEdit
            // alone.
            it.iconEvent = ZoomIconEvent(if (showEdit) "text" else "emoji")
        }
    icons.add(zoomIcon)

    // Emoji stickers (showEdit false) get only delete and zoom, so the list holds two icons
    // instead of three.
    if (showEdit) {
        val editIcon =
            BitmapStickerIcon(
                context.resources.getDrawable(R.drawable.ic_text_action_edit),
                1,
                options.outWidth,
                options.outHeight
            ).also {
                // The edit icon's event carries onAddTextClick, which is null by default.
                it.iconEvent = StickerSelectEvent(onAddTextClick)
            }
        icons.add(editIcon)
    }
    return icons
}

// 根据 TextDecorationBean 应用文字样式
fun applyTextStyle(sticker: TextSticker, decoration: TextDecorationBean) {
    sticker.setText(decoration.text)
    // parseColor throws IllegalArgumentException for a color string it can't parse.
    sticker.setTextColor(Color.parseColor(decoration.textColor))
    // scale becomes an alpha on a 0 to 255 scale: 0.5 gives 127.5, rounded to 128, and values
    // outside 0..1 are passed on unclamped.
    sticker.setAlpha((255 * decoration.scale).roundToInt())
    sticker.setTypeface(decoration.typeface)

    // Any gravity other than the three listed leaves the sticker's current alignment.
    when (decoration.gravity) {
        DecorationGravity.START -> {
            sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL)
        }

        DecorationGravity.CENTER -> {
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
        }

        DecorationGravity.END -> {
            sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
        }

        else -> {
        }
    }
    // Runs last, so the size is computed from the final text, typeface and alignment.
    sticker.resizeText()
}

/** The text helpers under the object name that the sticker strategies call them by. */
object StickerViewHelper {
    /**
     * The call is fully qualified because inside the object the bare name would resolve to this
     * member itself and recurse without end.
     */
    fun createTextSticker(context: Context, decoration: TextDecorationBean) =
        com.synerix.android.lib.media.fulleditor.preview.ui.createTextSticker(context, decoration)

    fun applyTextStyle(sticker: TextSticker, decoration: TextDecorationBean) =
        com.synerix.android.lib.media.fulleditor.preview.ui.applyTextStyle(sticker, decoration)
}
