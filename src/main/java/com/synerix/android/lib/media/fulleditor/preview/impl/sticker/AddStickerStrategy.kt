/*
 * Carries out the add step of a sticker operation. A text action paired with a text bean gets its
 * sticker built, bound in the model and put on the view at once. An emoji action paired with an
 * emoji bean starts a Glide load of the bean's path instead, and AddStickerListener receives the
 * callback. Each call first writes a trace line when the logger allows it, and any other pairing
 * of action and bean does nothing.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.sticker

import text.StringBuilders
import android.content.Context
import android.net.Uri
import com.synerix.android.lib.media.fulleditor.preview.model.EmojiAction
import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.preview.model.TextAction
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.preview.ui.StickerViewHelper
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import com.bumptech.glide.Glide
import app.subtitle.decoration.DecorationBean
import app.subtitle.decoration.EmojiDecorationBean
import app.subtitle.decoration.TextDecorationBean
import edit.preview.StickerOperation
import strategy.StickerAction

/**
 * Adds a text sticker to the view directly, or loads an emoji image and hands the result to the callback.
 */
class AddStickerStrategy(action: StickerAction, bean: DecorationBean?) :
    StickerOperation(action, bean) {
    override fun apply(
        context: EditActivityExo,
        model: StickerModel,
        view: StickerView,
        callback: (Sticker?) -> Unit,
    ) {
        // The message is built only after the level check passes, so no string work is done when
        // tracing is off; the memory buffer and the file log are each gated by their own flag.
        if (RecLogger.isLoggable(4)) {
            val msg = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: method->handleAction", TAG
            )
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog(TAG, msg, RecLogger.memoryLogBuffer)
            }
            if (RecLogger.fileLogEnabled) {
                L.d(TAG, msg)
            }
        }
        when {
            action is TextAction && bean is TextDecorationBean -> {
                val sticker = StickerViewHelper.createTextSticker(context, bean)
                // Records the link between action, bean and sticker in the model so that later
                // strategies can reach this sticker through findSticker; the text path returns
                // without invoking the callback.
                StickerModel.bindSticker(action, sticker, bean)
                view.addSticker(sticker)
            }
            // The cast selects Glide's Context overload
            action is EmojiAction && bean is EmojiDecorationBean -> Glide.with(context as Context)
                .asDrawable()
                .load(Uri.parse(bean.emojiPath))
                .listener(AddStickerListener(callback))
                .submit()
        }
    }

    companion object {
        private const val TAG = "AddStickerStrategy"
    }
}
