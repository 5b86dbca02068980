/*
 * Encoder callbacks plus a signal that the audio stream has ended.
 */
package com.synerix.android.lib.recorder.core.v2.audio;

import com.synerix.android.lib.recorder.core.v2.EncoderCallback;

public interface AudioEncoderCallback extends EncoderCallback {
    void onEndOfStream();
}
