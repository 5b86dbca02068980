/*
 * Handles clicks on a RecorderVideoView's play/pause control (kind 0) or, for any other kind,
 * queues a "video_watermark" action. A play/pause click first rewinds to the trim start when the
 * seek bar sits at its end. It then toggles the video player, records the new state, logs an
 * analytics event chosen by pageType, refreshes the icon, and finally toggles the optional music
 * player based on that player's own state. Seek bar progress counts from trimStartMs, so progress
 * 0 means the trim start.
 */
package com.synerix.android.lib.media.editor.widget;

import android.view.View;

import analytics.Analytics;
import app.media.bridge.AppEvents;
import app.media.bridge.VideoActionWrap;
import app.video.callback.VideoStateListener;

public final class RecorderPlayPauseClickListener implements View.OnClickListener {
    // 0: play/pause toggle, otherwise: watermark click
    public final int kind;
    public final RecorderVideoView recorderView;

    public RecorderPlayPauseClickListener(RecorderVideoView recorderVideoView, int i) {
        this.kind = i;
        this.recorderView = recorderVideoView;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        RecorderVideoView recorderVideoView = this.recorderView;
        switch (i) {
            case 0:
                {
                    VideoStateListener stateListener = recorderVideoView.videoStateListener;
                    // At the end of the range, restart from the trim start unless the listener handles replay.
                    if ((stateListener != null ? !stateListener.handlesReplay() : true)
                            && recorderVideoView.binding.seekBar.getProgress() == recorderVideoView.binding.seekBar.getMax()) {
                        // With max 7500, progress 7500 and trimStartMs 2000, the video seeks to
                        // 2000 and progress resets to 0 before the toggle below, so the next start
                        // plays from the start of the range.
                        recorderVideoView.seekVideoTo(recorderVideoView.trimStartMs);
                        recorderVideoView.binding.seekBar.setProgress(0);
                        if (recorderVideoView.hasMusicPlayer()) {
                            int startMs = recorderVideoView.trimStartMs;
                            // Music is moved back only when isPlayerReady is true; otherwise it
                            // keeps its current position.
                            if (recorderVideoView.isPlayerReady()) {
                                recorderVideoView.musicPlayer.seekTo(startMs);
                            }
                        }
                    }
                    // The toggle follows the player's actual isPlaying, not the stored
                    // videoPlayState.
                    if (recorderVideoView.binding.playerView.isPlaying()) {
                        recorderVideoView.binding.playerView.pause();
                        recorderVideoView.videoPlayState = RecorderVideoView.RecorderPlayerState.PAUSE;
                        // pageType "preivew" selects the preview event names. Any other value
                        // selects the edit-page names, null included, because equals is called on
                        // the literal.
                        if ("preivew".equals(recorderVideoView.pageType)) {
                            Analytics.logEvent("r_6_0video_player_pause");
                        } else {
                            Analytics.logEvent("r_6_2video_editpage_player_pause");
                        }
                    } else {
                        recorderVideoView.binding.playerView.start();
                        recorderVideoView.videoPlayState = RecorderVideoView.RecorderPlayerState.PLAYING;
                        if ("preivew".equals(recorderVideoView.pageType)) {
                            // Only this start event carries parameters, an orientation tag filled
                            // from the video size.
                            Analytics.logEventWithParams("r_6_0video_player_start", new OrientationBundleFiller(recorderVideoView));
                        } else {
                            Analytics.logEvent("r_6_2video_editpage_player_start");
                        }
                    }
                    // The icon uses isPlaying read after the toggle, so it shows what the player
                    // now reports.
                    recorderVideoView.setPlayPauseViewIcon(recorderVideoView.binding.playerView.isPlaying(), true);
                    if (recorderVideoView.hasMusicPlayer()) {
                        // Music toggles on its own isPlaying, not on the video's new state, so the
                        // two players stay in step only while both begin in the same state.
                        if (recorderVideoView.musicPlayer.isPlaying()) {
                            recorderVideoView.musicPlayer.pause();
                            recorderVideoView.musicPlayState = RecorderVideoView.RecorderPlayerState.PAUSE;
                        } else {
                            recorderVideoView.musicPlayer.start();
                            recorderVideoView.musicPlayState = RecorderVideoView.RecorderPlayerState.PLAYING;
                        }
                    }
                    return;
                }
            default:
                {
                    int constantId = RecorderVideoView.CONSTANT_ID;
                    androidx.lifecycle.w_2<VideoActionWrap> videoAction = AppEvents.videoAction;
                    // Every kind other than 0 reaches this branch, which hands an action created
                    // for "video_watermark" to AppEvents.pendingAction.
                    AppEvents.pendingAction.k(AppEvents.createAction(recorderVideoView.getContext(), "video_watermark"));
                    return;
                }
        }
    }
}
