/*
 * Delivers each audio frame to a listener as a RecordResult.
 */
package com.synerix.android.lib.recorder.core;

public interface FrameCallback {
    void onAudioFrame(RecordResult recordResult);
}
