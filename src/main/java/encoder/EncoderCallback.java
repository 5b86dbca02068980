package encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import listener.AudioErrorListener;

/** What the audio encoder reports: its format, each encoded buffer, its release. */
public interface EncoderCallback extends AudioErrorListener {
    void onOutputFormatChanged(MediaFormat format);

    void onEncodedData(ByteBuffer buffer, MediaCodec.BufferInfo info);

    void onRelease();
}
