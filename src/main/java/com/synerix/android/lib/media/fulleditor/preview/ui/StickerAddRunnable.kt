/*
 * Adds a sticker to the editor's sticker view and then binds it to the operation's action and bean
 * through StickerModel.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import edit.preview.StickerOperation
import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker

class StickerAddRunnable(private val activity: EditActivityExo, private val sticker: Sticker?, private val stickerInfo: StickerOperation) :
    Runnable {

    override fun run() {
        // Does nothing once the activity is finishing or when no sticker was given.
        if (!activity.isFinishing && sticker != null) {
            activity.binding.stickerView.addSticker(sticker)
            with(stickerInfo) {
                StickerModel.bindSticker(action, sticker, bean)
            }
        }
    }
}
