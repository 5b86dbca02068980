package com.synerix.android.lib.media.fulleditor.preview.ui

import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView

/**
 * Placeholder until the text and emoji stickers come in (StickerPrimaryListener for the emoji
 * stickers, kind 0, and StickerSecondaryListener for the text ones, kind 1, stay out of the build
 * with the sticker strategies): a sticker's gestures change nothing in the edit yet.
 */
class EditStickerOperationListener(private val activity: EditActivityExo, private val kind: Int) :
    StickerView.OnStickerOperationListener {
    override fun onStickerAdded(sticker: Sticker) {}
    override fun onStickerClicked(sticker: Sticker) {}
    override fun onStickerDeleted(sticker: Sticker) {}
    override fun onStickerDragFinished(sticker: Sticker) {}
    override fun onStickerTouchedDown(sticker: Sticker) {}
    override fun onStickerZoomFinished(sticker: Sticker) {}
    override fun onStickerFlipped(sticker: Sticker) {}
    override fun onStickerDoubleTapped(sticker: Sticker) {}
    override fun onStickerEditStateChanged(newSticker: Sticker?, oldSticker: Sticker?, isEditing: Boolean) {}
}
