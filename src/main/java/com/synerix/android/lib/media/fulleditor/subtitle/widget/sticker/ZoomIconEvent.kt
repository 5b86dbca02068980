package com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker

import android.view.MotionEvent
import com.synerix.android.recorder.base.RecLogger

/**
 * Dragging the icon zooms and rotates the selected sticker about its centre; lifting the finger
 * reports the zoom as finished. [channel] names the sticker board ("text" or "emoji").
 */
class ZoomIconEvent(val channel: String) : SimpleStickerIconEvent() {

    override fun onActionMove(stickerView: StickerView?, event: MotionEvent?) {
        if (stickerView != null && event != null) {
            stickerView.zoomAndRotateCurrentSticker(event)
        }
    }

    override fun onActionUp(stickerView: StickerView?, event: MotionEvent?) {
        val sticker = stickerView?.getCurrentSticker() ?: return
        RecLogger.d("ZoomIconEvent") { "method->onActionUp zoom finished, channel: $channel" }
        stickerView.getOnStickerOperationListener()?.onStickerZoomFinished(sticker)
    }
}
