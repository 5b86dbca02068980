package com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker

import android.view.MotionEvent

/** Lifting the finger off the icon removes the selected sticker. */
class DeleteIconEvent : SimpleStickerIconEvent() {

    override fun onActionUp(stickerView: StickerView?, event: MotionEvent?) {
        stickerView?.removeCurrentSticker()
    }
}
