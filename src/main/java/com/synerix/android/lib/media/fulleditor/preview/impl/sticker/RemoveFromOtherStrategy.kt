/*
 * Takes a text sticker off the view when its bean is removed. The sticker is looked up in the
 * model, and something happens only when the bean is a text bean and the sticker a TextSticker. In
 * that case the view releases its hold on the current sticker, the bean is dropped from the model,
 * the sticker is removed from the view and the removed sticker is passed to the callback. A
 * missing sticker or any other pairing leaves everything as it was.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.sticker

import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.preview.model.TextAction
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.TextSticker
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import app.subtitle.decoration.DecorationBean
import app.subtitle.decoration.TextDecorationBean
import edit.preview.StickerOperation
import text.StringBuilders

/**
 * Removes the text sticker bound to the bean from the view and hands the removed sticker to the callback.
 */
class RemoveFromOtherStrategy(action: TextAction, bean: DecorationBean?) :
    StickerOperation(action, bean) {

    override fun apply(
        context: EditActivityExo,
        model: StickerModel,
        view: StickerView,
        callback: (Sticker?) -> Unit,
    ) {
        val sticker = StickerModel.findSticker(action, bean)
        when {
            bean is TextDecorationBean && sticker is TextSticker -> {
                if (RecLogger.isLoggable(3)) {
                    val msg = StringBuilders.buildMessage(
                        "Thread[",
                        Thread.currentThread().name,
                        "]: ",
                        "method->RemoveFromOtherStrategy::handleAction bean: $bean",
                        TAG
                    )
                    if (RecLogger.memoryLogEnabled) {
                        RecLogger.appendLog(TAG, msg, RecLogger.memoryLogBuffer)
                    }
                    if (RecLogger.fileLogEnabled) {
                        L.debug(TAG, msg)
                    }
                }
                // The hold is released before removal, and the bean leaves the model before the
                // sticker leaves the view, so by the time the callback runs both sides are already
                // cleared.
                view.holdCurrentSticker(false)
                StickerModel.removeBean(action, bean)
                view.remove(sticker)
                callback(sticker)
            }
        }
    }

    companion object {
        private const val TAG = "RemoveFromOtherStrategy"
    }
}
