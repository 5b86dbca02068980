package encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import codec.Encoder;
import listener.AudioErrorListener;

/**
 * What an encoder reports: the audio encoder its format, each encoded buffer and its release; an
 * encoder on MediaCodec's callbacks each free input, each output and its format. A listener takes
 * the reports of its encoder.
 */
public interface EncoderCallback extends AudioErrorListener {
    default void onOutputFormatChanged(MediaFormat format) {}

    default void onEncodedData(ByteBuffer buffer, MediaCodec.BufferInfo info) {}

    default void onRelease() {}

    default void onInputBufferAvailable(Encoder encoder, int index) {}

    default void onOutputBufferAvailable(Encoder encoder, ByteBuffer buffer, MediaCodec.BufferInfo info) {}

    default void onOutputFormatChanged(Encoder encoder, MediaFormat format) {}
}
