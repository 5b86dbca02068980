/*
 * Turns a Glide drawable load into a sticker and hands it to a Kotlin callback. On success it may
 * log the event, wraps the loaded drawable in a DrawableSticker sized by its intrinsic width and
 * height, and invokes the callback if one was given. On failure it only logs the exception. Both
 * paths return true, which under Glide's RequestListener contract marks the event as handled, so
 * Glide does not pass the resource or error on to the target itself.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.sticker;

import text.StringBuilders;
import android.graphics.drawable.Drawable;

import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.DrawableSticker;
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker;
import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.log.L;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AddStickerListener implements RequestListener<Drawable> {

    public final Function1<Sticker, Unit> listener;

    public AddStickerListener(Function1<? super Sticker, Unit> listener) {
        // The unchecked cast narrows the wildcard so the field can be invoked with a Sticker; the
        // callback may be null and is checked before use.
        this.listener = (Function1<Sticker, Unit>) listener;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        RecLogger.logLazy("AddStickerStrategy", () -> "method->onLoadFailed " + e);
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
            boolean isFirstResource) {
        Drawable drawable = resource;
        // The message is built only when level 4 is loggable, then written to the memory log and
        // the file log independently according to their two flags.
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
        Function1<Sticker, Unit> callback = this.listener;
        // The sticker is created even when no callback exists; getIntrinsicWidth and
        // getIntrinsicHeight return -1 for drawables without an intrinsic size, and that value
        // passes straight into the sticker.
        DrawableSticker sticker = new DrawableSticker(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (callback != null) {
            callback.invoke(sticker);
        }
        return true;
    }
}
