/*
 * Container-writer contract: add audio and video tracks, start, write encoded samples by their
 * returned track index, then release, which may throw IOException.
 */
package com.synerix.android.lib.recorder.core.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface Muxer {
    int addAudioTrack(MediaFormat mediaFormat);

    int addVideoTrack(MediaFormat mediaFormat);

    void release() throws IOException;

    void start();

    void writeSampleData(int i, MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer);
}
