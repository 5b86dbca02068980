package com.synerix.android.lib.media.fulleditor.preview.impl.sticker;

import text.StringBuilders;
import android.graphics.drawable.Drawable;

import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.DrawableSticker;
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker;
import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.log.L;
import com.bumptech.glide.load.engine.GlideException;

import nh.n_2;

import wh.l_2;

/**
 * Wraps each loaded Drawable in a DrawableSticker and hands it to the listener. A null listener is
 * allowed; the sticker is built but dropped.
 */
public final class AddStickerListener implements u8.e<Drawable> {

    public final l_2<Sticker, n_2> listener;

    public AddStickerListener(l_2<? super Sticker, n_2> listener) {
        this.listener = (l_2<Sticker, n_2>) listener;
    }

    @Override
    public boolean g(GlideException e) {
        RecLogger.logLazy("AddStickerStrategy", AddStickerStrategy$handleAction$2$onLoadFailed$1.INSTANCE);
        // Returns true whatever the exception.
        return true;
    }

    @Override
    public boolean a(Object resource) {
        Drawable drawable = (Drawable) resource;
        if (RecLogger.isLoggable(4)) {
            String message = StringBuilders.buildLogLine("Thread[", Thread.currentThread().getName(),
                    "]: method->onResourceReady", "AddStickerStrategy");
            String tag = "AddStickerStrategy";
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog(tag, message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.d(tag, message);
            }
        }
        l_2<Sticker, n_2> callback = this.listener;
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no intrinsic size,
        // and that -1 is passed into the sticker unchanged.
        DrawableSticker sticker = new DrawableSticker(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (callback != null) {
            callback.invoke(sticker);
        }
        return true;
    }
}
