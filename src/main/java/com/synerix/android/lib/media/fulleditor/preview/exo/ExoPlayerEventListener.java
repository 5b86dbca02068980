package com.synerix.android.lib.media.fulleditor.preview.exo;

import android.util.Log;

import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.log.L;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.h0_2;
import com.google.android.exoplayer2.i0;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.t0;
import com.google.android.exoplayer2.y_2;
import com.google.android.exoplayer2.z_2;

import java.util.List;

import app.media.listener.MediaItemTransitionListener;
import text.StringBuilders;

/**
 * Only state changes and media item transitions touch the view. All other callbacks do nothing.
 */
public final class ExoPlayerEventListener implements i0.b_2 {
    public final ExoMediaView view;

    public ExoPlayerEventListener(ExoMediaView view) {
        this.view = view;
    }

    /**
     * Playback errors are ignored and leave exoState unchanged.
     */
    @Override
    public final void F(ExoPlaybackException error) {
    }

    @Override
    public final void R(ExoPlaybackException error) {
    }

    @Override
    public final void b() {

    }

    @Override
    public final void c() {

    }

    @Override
    public final void G(boolean isLoading) {
    }

    @Override
    public final void o(int state) {
        // The state is stored before branching, so idle and buffering are recorded too.
        view.exoState = state;
        // 3: STATE_READY, 4: STATE_ENDED
        if (state == 3) {
            // The log text is built only when VERBOSE is loggable.
            if (RecLogger.isLoggable(Log.VERBOSE)) {
                String tag = "ExoMediaView";
                String sb = StringBuilders.buildLogLine("Thread[", Thread.currentThread().getName(), "]: state:STATE_READY", tag);
                if (RecLogger.memoryLogEnabled) {
                    RecLogger.appendLog(tag, sb, RecLogger.memoryLog);
                }
                if (RecLogger.fileLogEnabled) {
                    L.g(tag, sb);
                }
            }
            // On ready, position tracking restarts at 0. The follow-up is posted to the view's
            // queue, not run inline.
            view.playbackPosition = 0L;
            view.post(new MediaSelectorViewModel(view, 1));
        } else if (state == 4) {
            if (RecLogger.isLoggable(Log.VERBOSE)) {
                String tag = "ExoMediaView";
                String sb = StringBuilders.buildLogLine("Thread[", Thread.currentThread().getName(), "]: state:STATE_ENDED", tag);
                if (RecLogger.memoryLogEnabled) {
                    RecLogger.appendLog(tag, sb, RecLogger.memoryLog);
                }
                if (RecLogger.fileLogEnabled) {
                    L.g(tag, sb);
                }
            }
            // Ended only turns off rendering. playbackPosition is left as it was.
            view.renderEnabled = false;
        }
    }

    @Override
    public final void I(int reason, boolean flag) {
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public final void w(TrackGroupArray trackGroups, vb.d_2 trackSelections) {

    }

    @Override
    public final void i(int repeatMode) {
    }

    @Override
    public final void b0(boolean isPlaying) {

    }

    @Override
    public final void m(i0.a_2 events) {
    }

    @Override
    public final void n(t0 timeline, int reason) {

    }

    @Override
    public final void onPositionDiscontinuity() {
    }

    @Override
    public final void D(h0_2 parameters) {

    }

    @Override
    public final void l(List tracks) {

    }

    @Override
    public final void p(int reason, i0.c_2 oldPosition, i0.c_2 newPosition) {
    }

    @Override
    public final void N(y_2 mediaItem, int reason) {
        MediaItemTransitionListener listener = view.mediaItemTransitionListener;
        if (listener != null) {
            String mediaId;
            // A null item or id becomes an empty string, so the listener never receives null.
            if (mediaItem == null || (mediaId = mediaItem.a) == null) {
                mediaId = "";
            }
            listener.onMediaItemTransition(mediaId);
        }
        // The reset runs after the listener is notified, and also when no listener is set.
        view.playbackPosition = 0L;
    }

    @Override
    public final void onSeekProcessed() {
    }

    @Override
    public final void q(z_2 parameters) {
    }
}
