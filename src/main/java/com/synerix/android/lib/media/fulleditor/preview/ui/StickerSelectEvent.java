package com.synerix.android.lib.media.fulleditor.preview.ui;

import android.view.MotionEvent;

import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.SimpleStickerIconEvent;
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker;
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView;

import nh.n_2;

import wh.l_2;

public final class StickerSelectEvent extends SimpleStickerIconEvent {
    public final l_2<Sticker, n_2> callback;

    public StickerSelectEvent(l_2<? super Sticker, n_2> callback) {
        this.callback = (l_2<Sticker, n_2>) callback;
    }

    /**
     * If there is no callback, nothing happens. If stickerView is null, the callback still runs
     * and receives null.
     */
    public final void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        l_2<Sticker, n_2> callback = this.callback;
        if (callback != null) {
            Sticker sticker = null;
            if (stickerView != null) {
                sticker = stickerView.getCurrentSticker();
            }
            callback.invoke(sticker);
        }
    }
}
