/*
 * Fills the operation slot for cases that need no sticker change: apply leaves the model, the view
 * and the callback untouched, so choosing this strategy gives the action and bean no visible
 * effect.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.sticker

import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import app.subtitle.decoration.DecorationBean
import strategy.StickerAction
import edit.preview.StickerOperation

class NoOpStickerStrategy(action: StickerAction, bean: DecorationBean?) :
    StickerOperation(action, bean) {
    override fun apply(
        context: EditActivityExo,
        model: StickerModel,
        view: StickerView,
        callback: (Sticker?) -> Unit,
    ) {
        // Intentionally does nothing
    }
}
