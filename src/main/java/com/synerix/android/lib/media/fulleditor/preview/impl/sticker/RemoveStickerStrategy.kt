/*
 * Drops the bean from the model without touching the view's stickers. Only for text and emoji
 * beans does the view then release its hold on the current sticker and the callback run with null;
 * any other bean, including null, ends after the model removal.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.sticker

import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import app.subtitle.decoration.DecorationBean
import app.subtitle.decoration.EmojiDecorationBean
import app.subtitle.decoration.TextDecorationBean
import strategy.StickerAction
import edit.preview.StickerOperation

/**
 * Removes the bean from the model; for text and emoji beans the current sticker is released
 * and the callback is notified.
 */
class RemoveStickerStrategy(action: StickerAction, bean: DecorationBean?) :
    StickerOperation(action, bean) {
    override fun apply(
        context: EditActivityExo,
        model: StickerModel,
        view: StickerView,
        callback: (Sticker?) -> Unit,
    ) {
        StickerModel.removeBean(action, bean)
        // Both branches do the same two steps, and a bean type not listed here skips them.
        when (bean) {
            is TextDecorationBean -> {
                view.holdCurrentSticker(false)
                callback(null)
            }
            is EmojiDecorationBean -> {
                view.holdCurrentSticker(false)
                callback(null)
            }
        }
    }
}
