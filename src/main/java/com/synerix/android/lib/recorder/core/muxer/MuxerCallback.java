/*
 * Notifications of a muxer's start, stop, pause, resume and mute changes.
 */
package com.synerix.android.lib.recorder.core.muxer;

public interface MuxerCallback {
    void onStart();

    void onStop();

    void setMuted(boolean z);

    void onResume();

    void onPause();
}
