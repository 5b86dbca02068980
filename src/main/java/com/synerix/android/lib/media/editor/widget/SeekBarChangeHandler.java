/*
 * Connects the RecorderVideoView's seek bar to playback. A progress change updates the time label
 * and, while the video is paused, moves the video. Starting a drag pauses both players and removes
 * progress updates. Releasing seeks both players, resumes what was playing and posts the progress
 * update again. Progress counts milliseconds from trimStartMs, and wasPlaying carries state from
 * onStartTrackingTouch to onStopTrackingTouch.
 */
package com.synerix.android.lib.media.editor.widget;

import android.widget.SeekBar;

import app.media.trim.Analytics;

public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    public final RecorderVideoView recorderView;

    public SeekBarChangeHandler(RecorderVideoView recorderVideoView) {
        this.recorderView = recorderVideoView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        String time = Analytics.formatTime(i);
        // The hint follows the length of the formatted text: 5 characters or fewer get "00:000", 6
        // to 8 get "00:00:000", and longer text keeps the previous hint.
        if (time.length() <= 5) {
            this.recorderView.binding.currentTimeText.setHint("00:000");
        } else if (time.length() <= 8) {
            this.recorderView.binding.currentTimeText.setHint("00:00:000");
        }
        this.recorderView.binding.currentTimeText.setText(time);
        // While the player runs, the bar only mirrors it. When paused, each change seeks the
        // video: progress 1500 with trimStartMs 2000 seeks to 3500.
        if (this.recorderView.binding.playerView.isPlaying()) {
            return;
        }
        this.recorderView.seekVideoTo(seekBar.getProgress() + this.recorderView.trimStartMs);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        int constantId = RecorderVideoView.CONSTANT_ID;
        this.recorderView.cancelAutoHide();
        // Read before pause, so it records whether playback was running when the drag began.
        this.recorderView.wasPlaying = this.recorderView.binding.playerView.isPlaying();
        this.recorderView.binding.playerView.pause();
        if (this.recorderView.hasMusicPlayer()) {
            this.recorderView.musicPlayer.pause();
        }
        // Progress updates stay removed for the whole drag and are posted again in
        // onStopTrackingTouch.
        this.recorderView.removeProgressUpdates();
        if ("preivew".equals(this.recorderView.pageType)) {
            Analytics.logEvent("r_6_0video_player_progress");
        } else {
            Analytics.logEvent("r_6_2video_editpage_player_progress");
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.recorderView.seekVideoTo(seekBar.getProgress() + this.recorderView.trimStartMs);
        if (this.recorderView.wasPlaying) {
            this.recorderView.binding.playerView.start();
        }
        if (this.recorderView.controlsEnabled) {
            this.recorderView.showControls(true, true);
        }
        // A zero duration is excluded because the int modulo below would throw
        // ArithmeticException.
        if (this.recorderView.hasMusicPlayer() && this.recorderView.musicPlayer.getDuration() != 0) {
            // Music wraps around its own length: progress 70000 with a 30000 ms track seeks to
            // 10000. Unlike the video seek, trimStartMs is not added here.
            int progress = seekBar.getProgress() % this.recorderView.musicPlayer.getDuration();
            if (this.recorderView.isPlayerReady()) {
                this.recorderView.musicPlayer.seekTo(progress);
            }
            if (this.recorderView.wasPlaying) {
                this.recorderView.musicPlayer.start();
            }
        }
        // Pending updates are removed before progressRunnable is posted again with a 30 ms delay.
        this.recorderView.removeProgressUpdates();
        this.recorderView.handler.postDelayed(this.recorderView.progressRunnable, 30L);
    }
}
