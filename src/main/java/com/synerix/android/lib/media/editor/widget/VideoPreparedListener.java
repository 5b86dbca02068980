/*
 * When a MediaPlayer finishes preparing, marks the recorder view's music state as PREPARED and
 * applies the volume captured at construction.
 */
package com.synerix.android.lib.media.editor.widget;

import android.media.MediaPlayer;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final RecorderVideoView recorderView;
    public final float volume;

    public VideoPreparedListener(RecorderVideoView recorderVideoView, float f) {
        this.recorderView = recorderVideoView;
        this.volume = f;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // The state is set before setMusicVolume, so that call already sees PREPARED.
        this.recorderView.musicPlayState = RecorderVideoView.RecorderPlayerState.PREPARED;
        this.recorderView.setMusicVolume(this.volume);
    }
}
