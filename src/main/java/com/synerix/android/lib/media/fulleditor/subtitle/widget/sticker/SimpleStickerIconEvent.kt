package com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker

import android.view.MotionEvent

/** What a touch on a [BitmapStickerIcon] does; each phase does nothing unless overridden. */
open class SimpleStickerIconEvent {

    open fun onActionDown(stickerView: StickerView?, event: MotionEvent?) {}

    open fun onActionMove(stickerView: StickerView?, event: MotionEvent?) {}

    open fun onActionUp(stickerView: StickerView?, event: MotionEvent?) {}
}
