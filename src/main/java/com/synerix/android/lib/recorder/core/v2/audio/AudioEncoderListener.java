/*
 * Receives audio encoder output and events: encoded buffers with their BufferInfo, format changes,
 * errors, stop, resume, and frames ready as AudioChunkPair values.
 */
package com.synerix.android.lib.recorder.core.v2.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface AudioEncoderListener {
    void onBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    void onError(Exception exc);

    void onFormatChanged(MediaFormat mediaFormat);

    void onFrameReady(AudioChunkPair audioChunkPair);

    void onResume();

    void onStop();
}
