/*
 * Updates a sticker that the model already links to the action and bean, then binds the bean to it
 * again. The view first releases its hold on the current sticker. A text bean with a TextSticker
 * gets its style reapplied, its bounds re-fitted and a redraw, while an emoji bean with a
 * DrawableSticker is only rebound. Other pairings, including a missing sticker, change nothing
 * beyond the released hold, and the callback is not used.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.sticker

import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.preview.model.TextAction
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.preview.ui.StickerViewHelper
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.DrawableSticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.TextSticker
import app.subtitle.decoration.DecorationBean
import app.subtitle.decoration.EmojiDecorationBean
import app.subtitle.decoration.TextDecorationBean
import edit.preview.StickerOperation

class ModifyStickerStrategy(action: TextAction, bean: DecorationBean?) :
    StickerOperation(action, bean) {

    /**
     * Updates the sticker bound to the bean and binds the bean to it again.
     */
    override fun apply(
        context: EditActivityExo,
        model: StickerModel,
        view: StickerView,
        callback: (Sticker?) -> Unit,
    ) {
        view.holdCurrentSticker(false)
        val sticker = StickerModel.findSticker(action, bean)
        when {
            action is TextAction && bean is TextDecorationBean && sticker is TextSticker -> {
                sticker?.also { textSticker: TextSticker ->
                    StickerViewHelper.applyTextStyle(textSticker, bean)
                    view.constrainStickerWhenBoundUpdated(textSticker)
                    view.invalidate()
                }
                // Rebinding after the restyle keeps the model's entry for this action pointing at
                // this sticker together with the current bean.
                StickerModel.bindSticker(action, sticker, bean)
            }
            bean is EmojiDecorationBean && sticker is DrawableSticker -> {
                StickerModel.bindSticker(action, sticker, bean)
            }
        }
    }
}
