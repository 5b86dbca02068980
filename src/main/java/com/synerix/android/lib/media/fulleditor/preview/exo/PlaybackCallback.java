/*
 * Callback notified when playback starts and when it stops.
 */
package com.synerix.android.lib.media.fulleditor.preview.exo;

public interface PlaybackCallback {
    void onStarted();

    void onStopped();
}
