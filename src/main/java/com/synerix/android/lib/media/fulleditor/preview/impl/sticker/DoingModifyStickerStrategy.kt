/*
 * Restyles an existing text sticker in place: the sticker is looked up in the model from the
 * action and bean, the bean's text style is applied to it, and the view re-fits its bounds and
 * redraws. The callback is never invoked, and no sticker is added or bound.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.sticker

import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.preview.model.TextAction
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.preview.ui.StickerViewHelper
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.TextSticker
import com.synerix.android.recorder.base.RecLogger
import app.subtitle.decoration.TextDecorationBean
import edit.preview.StickerOperation

/**
 * Re-applies the text bean's style to the sticker bound to it; logs an error when no sticker is found.
 */
class DoingModifyStickerStrategy(action: TextAction, bean: TextDecorationBean?) :
    StickerOperation(action, bean) {

    override fun apply(
        context: EditActivityExo,
        model: StickerModel,
        view: StickerView,
        callback: (Sticker?) -> Unit,
    ) {
        val sticker = StickerModel.findSticker(action, bean)
        // also returns the sticker itself, so handled is non-null whenever a sticker was found,
        // even when it is not a TextSticker or the bean is not a text bean and nothing was
        // restyled.
        val handled = sticker?.also { textSticker ->
            if (textSticker is TextSticker && bean is TextDecorationBean) {
                StickerViewHelper.applyTextStyle(textSticker, bean)
                view.constrainStickerWhenBoundUpdated(textSticker)
                view.invalidate()
            }
        }
        if (handled == null) {
            RecLogger.error(TAG) { "method->handleAction no sticker found for bean: $bean" }
        }
    }

    companion object {
        private const val TAG = "DoingModifyStickerStrategy"
    }
}
