/*
 * Rebuilds the action's sticker list from the view: the list is cleared and refilled with the
 * view's current stickers in the order allStickers gives them, then the callback is invoked with
 * null.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.sticker

import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import decoration.ListDecorationBean
import strategy.StickerAction
import edit.preview.StickerOperation

/**
 * Replaces the action's sticker list with the stickers currently shown in the view.
 */
class ResetStickerListStrategy(action: StickerAction, bean: ListDecorationBean?) :
    StickerOperation(action, bean) {
    override fun apply(
        context: EditActivityExo,
        model: StickerModel,
        view: StickerView,
        callback: (Sticker?) -> Unit,
    ) {
        val stickers = view.allStickers
        val listAction = action
        listAction.stickers.let {
            // Clearing first leaves the list holding only the view's stickers, with no earlier
            // entries left over.
            it.clear()
            it.addAll(stickers)
        }
        callback(null)
    }
}
