/*
 * Sticker icon event that, when the finger lifts, reports the sticker view's current sticker to a
 * Kotlin callback.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui;

import android.view.MotionEvent;

import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.SimpleStickerIconEvent;
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker;
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class StickerSelectEvent extends SimpleStickerIconEvent {
    public final Function1<Sticker, Unit> callback;

    public StickerSelectEvent(Function1<? super Sticker, Unit> callback) {
        // The unchecked cast lets the field be invoked with a Sticker; a null callback turns
        // onActionUp into a no-op.
        this.callback = (Function1<Sticker, Unit>) callback;
    }

    public final void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        Function1<Sticker, Unit> callback = this.callback;
        if (callback != null) {
            // The callback receives null when no StickerView is supplied, so it must accept a null
            // sticker.
            Sticker sticker = null;
            if (stickerView != null) {
                sticker = stickerView.getCurrentSticker();
            }
            callback.invoke(sticker);
        }
    }
}
