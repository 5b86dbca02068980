package app.save.listener;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;

import java.nio.ByteBuffer;

import encoder.EncoderCallback;

/** The sound side of an export; the audio encoder's reports reach it under its names. */
public interface AudioTaskListener extends EncoderCallback {
    void onStopped();

    void onFormatChanged(MediaFormat format);

    void onOutputBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info);

    void onComplete();

    void onEvent(Bundle bundle, String event);

    @Override
    default void onOutputFormatChanged(MediaFormat format) {
        onFormatChanged(format);
    }

    @Override
    default void onEncodedData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        onOutputBuffer(buffer, info);
    }

    /** The encoder is released at the end of the sound. */
    @Override
    default void onRelease() {
        onComplete();
    }
}
