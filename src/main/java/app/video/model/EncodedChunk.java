/*
 * One encoded MediaCodec buffer, its BufferInfo and a key-frame flag.
 */
package app.video.model;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public final class EncodedChunk {
    public ByteBuffer buffer;
    public MediaCodec.BufferInfo bufferInfo;
    public boolean keyFrame;
}
