/*
 * Logs every MediaPlayer info event with the thread name, the player, and the what and extra
 * codes, but only when INFO logging is on. It always returns false, which reports the event to
 * MediaPlayer as not handled.
 */
package com.synerix.android.lib.media.fulleditor.music;

import android.media.MediaPlayer;
import android.util.Log;

import text.StringBuilders;

import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.log.L;

public final class MusicPlayerInfoListener implements MediaPlayer.OnInfoListener {
    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (RecLogger.isLoggable(Log.INFO)) {
            String message = StringBuilders.buildLogLine("Thread[", Thread.currentThread().getName(), "]: ",
                    new StringBuilder("onInfo() called with: mp = [").append(mediaPlayer).append("], what = [")
                    .append(what).append("], extra = [").append(extra).append("]").toString(), "MusicPlayer");
            // The memory and file sinks are checked independently, so the line may go to both,
            // either or neither.
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog("MusicPlayer", message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.d("MusicPlayer", message);
            }
        }
        return false;
    }
}
