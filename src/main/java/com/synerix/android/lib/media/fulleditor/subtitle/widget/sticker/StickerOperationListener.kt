/*
 * Gives the sticker view's operation callbacks empty bodies. A listener can then extend this class
 * and override only the events it handles.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker

/** A [StickerView.OnStickerOperationListener] whose callbacks do nothing unless overridden. */
open class StickerOperationListener : StickerView.OnStickerOperationListener {

    override fun onStickerAdded(sticker: Sticker) {}

    override fun onStickerClicked(sticker: Sticker) {}

    override fun onStickerDeleted(sticker: Sticker) {}

    override fun onStickerDragFinished(sticker: Sticker) {}

    override fun onStickerTouchedDown(sticker: Sticker) {}

    override fun onStickerZoomFinished(sticker: Sticker) {}

    override fun onStickerFlipped(sticker: Sticker) {}

    override fun onStickerDoubleTapped(sticker: Sticker) {}

    /**
     * Either sticker may be null here, unlike the callbacks above.
     */
    override fun onStickerEditStateChanged(newSticker: Sticker?, oldSticker: Sticker?, isEditing: Boolean) {}
}
