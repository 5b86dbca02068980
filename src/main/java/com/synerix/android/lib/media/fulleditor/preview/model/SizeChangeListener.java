/*
 * Reacts to a preview size change in three steps. It queues a SubtitleStepRunnable for the new
 * width and height on the model's handler, logs the size when level 2 is loggable, and hands a
 * width/height Pair to the model's videoSize.
 */
package com.synerix.android.lib.media.fulleditor.preview.model;

import android.os.Handler;

import text.StringBuilders;

import com.synerix.android.lib.media.fulleditor.preview.OnSizeChangeListener;
import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.log.L;

import kotlin.Pair;

public final class SizeChangeListener implements OnSizeChangeListener {
    public final EditMainModel model;

    public SizeChangeListener(EditMainModel model) {
        this.model = model;
    }

    @Override
    public final void onSizeChanged(int width, int height) {
        Handler handler = this.model.handler;
        if (handler != null) {
            // With no handler the subtitle step is skipped silently. post only enqueues, so on the
            // handler's own thread the runnable runs after this method returns and after videoSize
            // has received the pair.
            handler.post(new SubtitleStepRunnable(this.model, width, height));
        }
        final Pair<Integer, Integer> size = new Pair<>(width, height);
        String tag = this.model.tag;
        if (RecLogger.isLoggable(2)) {
            // The log line is formatted only when the level check passes, and then goes to the
            // memory log and the file log according to their flags.
            String message = StringBuilders.buildLogLine("Thread[", Thread.currentThread().getName(), "]: ",
                    f.j_2.c("onSizeChange : width = ", width, " , height = ", height), tag);
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog(tag, message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.g(tag, message);
            }
        }
        this.model.videoSize.k(size);
    }
}
