/*
 * Callbacks from the video encoder. VideoTaskCallback adds nothing to them, and VideoTaskListener
 * passes onEncodedBuffer on to onOutputBuffer and leaves onPrepared empty.
 */
package app.save.listener;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;

import java.nio.ByteBuffer;

/** What the video encoder reports. */
public interface EncoderListener {
    void onError(Exception e);

    void onPrepared();

    void onFormatChanged(MediaFormat format);

    void onEncodedBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info);

    void onEvent(Bundle bundle, String event);

    void onComplete();
}
