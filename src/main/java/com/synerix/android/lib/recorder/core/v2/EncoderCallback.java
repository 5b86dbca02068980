/*
 * Receives an encoder's events: its start, each encoded buffer with its BufferInfo, output format
 * changes and errors, with buffers and formats tagged by the CodecWrapper that produced them.
 */
package com.synerix.android.lib.recorder.core.v2;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.synerix.android.lib.recorder.core.v2.video.BaseEncoderV2;

import java.nio.ByteBuffer;

import app.lookup.CodecWrapper;

public interface EncoderCallback {
    void onEncodedBuffer(CodecWrapper codecWrapper, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    void onEncoderStarted(BaseEncoderV2 baseEncoderV2);

    void onError(Exception exc);

    void onFormatChanged(CodecWrapper codecWrapper, MediaFormat mediaFormat);
}
