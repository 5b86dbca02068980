/*
 * Moves or clears the view's focus for the sticker linked to an action and bean. The sticker is
 * looked up in the model, and the view's edit-state notifications are switched off while the
 * current sticker changes. They are switched back on afterwards and the view is redrawn. With
 * gainFocus true the sticker becomes current and is focused; with it false the current sticker is
 * cleared only when it is this one, so focus held by another sticker stays where it is.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.sticker

import text.StringBuilders
import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import app.subtitle.decoration.DecorationBean
import strategy.StickerAction
import edit.preview.StickerOperation

/**
 * Focuses the bean's sticker when [gainFocus] is set, otherwise clears the focus if it is on that sticker.
 */
class GainFocusFromItemViewStrategy(
    val gainFocus: Boolean,
    action: StickerAction,
    bean: DecorationBean,
) : StickerOperation(action, bean) {
    override fun apply(
        context: EditActivityExo,
        model: StickerModel,
        view: StickerView,
        callback: (Sticker?) -> Unit,
    ) {
        if (RecLogger.isLoggable(4)) {
            val msg = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: method->handleFocus", TAG
            )
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog(TAG, msg, RecLogger.memoryLogBuffer)
            }
            if (RecLogger.fileLogEnabled) {
                L.d(TAG, msg)
            }
        }
        val sticker = StickerModel.findSticker(action, bean)
        // No edit state notifications while the focus changes
        view.notifyEditStateChanged = false
        when {
            // Skipped when the sticker is already current; if findSticker returns null while
            // another sticker is current, the current sticker becomes null and nothing is focused.
            gainFocus && view.getCurrentSticker() != sticker -> {
                view.setCurrentSticker(sticker)
                sticker?.also {
                    view.focusSticker(it)
                }
            }
            !gainFocus && view.getCurrentSticker() == sticker -> {
                if (RecLogger.isLoggable(4)) {
                    val msg = StringBuilders.buildLogLine(
                        "Thread[", Thread.currentThread().name, "]: method->handleFocus no focused sticker", TAG
                    )
                    if (RecLogger.memoryLogEnabled) {
                        RecLogger.appendLog(TAG, msg, RecLogger.memoryLogBuffer)
                    }
                    if (RecLogger.fileLogEnabled) {
                        L.d(TAG, msg)
                    }
                }
                view.setCurrentSticker(null)
            }
        }
        // Turned back on whichever branch ran, including when neither matched, so the flag does
        // not stay false after a normal return.
        view.notifyEditStateChanged = true
        view.invalidate()
    }

    companion object {
        private const val TAG = "GainFocusFromItemViewStrategy"
    }
}
