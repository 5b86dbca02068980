/*
 * Single-method listener that receives an ExoPlayer ExoPlaybackException.
 */
package app.media.listener;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface PlaybackErrorListener {
    void onPlaybackError(ExoPlaybackException exoPlaybackException);
}
