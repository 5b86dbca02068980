/*
 * Receives ExoPlayer events for an ExoMediaView and writes the results into the view's exoState,
 * playbackPosition and renderEnabled fields. The ready state logs at verbose level, resets the
 * position to zero and posts a MediaSelectorViewModel built from the view and 1. The ended state
 * logs and turns rendering off. A media item transition passes the item's id, or an empty string,
 * to the view's transition listener and resets the position. Every other callback has an empty
 * body.
 */
package com.synerix.android.lib.media.fulleditor.preview.exo;

import android.util.Log;

import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.log.L;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;

import java.util.List;

import app.media.listener.MediaItemTransitionListener;
import text.StringBuilders;

public final class ExoPlayerEventListener implements Player.Listener {
    /**
     * The view whose state fields this listener writes.
     */
    public final ExoMediaView view;

    public ExoPlayerEventListener(ExoMediaView view) {
        this.view = view;
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    public final void onRenderedFirstFrame() {

    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // The state is stored before the branching, so every state is recorded, not just ready and
        // ended.
        view.exoState = state;
        // 3: STATE_READY, 4: STATE_ENDED
        if (state == 3) {
            // Logged only at verbose level; the memory and file sinks are checked independently.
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
            // Cleared every time the player reaches the ready state, not only on the first load.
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
            // Turns rendering off once playback reaches the end.
            view.renderEnabled = false;
        }
    }

    @Override
    public final void onDeviceVolumeChanged(int reason, boolean flag) {
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {

    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands events) {
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters parameters) {

    }

    @Override
    public final void onCues(List tracks) {

    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        MediaItemTransitionListener listener = view.mediaItemTransitionListener;
        if (listener != null) {
            String mediaId;
            // A null item and a null mediaId both become an empty string, so the listener never
            // receives null.
            if (mediaItem == null || (mediaId = mediaItem.mediaId) == null) {
                mediaId = "";
            }
            listener.onMediaItemTransition(mediaId);
        }
        // The position is reset even when no transition listener is set.
        view.playbackPosition = 0L;
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata parameters) {
    }
}
