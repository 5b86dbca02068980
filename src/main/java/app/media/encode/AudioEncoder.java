/*
 * Feeds raw audio into a MediaCodec encoder and hands each encoded output buffer to an
 * EncoderCallback, rebasing timestamps so the first output starts at zero and later ones never go
 * backwards. The codec field must be assigned, configured and started before encode is called, and
 * release stops it and clears it. firstPtsUs and lastPtsUs carry over between encode calls, and
 * nothing here resets them, not even release.
 */
package app.media.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.synerix.android.recorder.base.RecLogger;

import encoder.EncoderCallback;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class AudioEncoder {
    public final EncoderCallback callback;
    public MediaCodec codec;
    public final MediaCodec.BufferInfo bufferInfo;
    /**
     * -1 marks that no output timestamp has been seen yet.
     */
    public long firstPtsUs;
    public long lastPtsUs;
    public AudioEncoder(EncoderCallback callback) {
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.firstPtsUs = -1;
        this.lastPtsUs = 0;
        this.callback = callback;
    }

    public final void encode(byte[] buffer, int length, long timeStampUs) {
        // Submit buffer to encoder
        {
            // A timeout of -1 blocks until an input buffer is free; if a negative index still
            // comes back, this chunk is not queued.
            int index = codec.dequeueInputBuffer(-1);
            if (index >= 0) {
                ByteBuffer inputBuffer = codec.getInputBuffer(index);
                ((Buffer) inputBuffer).clear();
                inputBuffer.put(buffer, 0, length);
                codec.queueInputBuffer(index, 0, length, timeStampUs, 0);
            }
        }

        // Obtain any encoded buffers
        while (true) {
            // A timeout of 0 only polls, so each call drains the output that is ready now and
            // later calls pick up the rest.
            int index = codec.dequeueOutputBuffer(bufferInfo, 0);
            // A format change carries no buffer, and its negative index ends the loop just below
            // once the callback has seen the new format.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                if (callback != null) {
                    callback.onOutputFormatChanged(format);
                }
            }
            if (index < 0) break;
            ByteBuffer encodedData = codec.getOutputBuffer(index);
            // Without a callback, timestamps are not rebased and firstPtsUs stays unset; the
            // buffer is only released.
            if (callback != null) {
                // 时间戳以第一帧为起点
                if (firstPtsUs == -1) {
                    firstPtsUs = bufferInfo.presentationTimeUs;
                    RecLogger.verbose("AudioEncoder", () -> "first audio pts: " + firstPtsUs);
                }
                // Example: a first pts of 500000 makes a later 520000 become 20000.
                bufferInfo.presentationTimeUs -= firstPtsUs;
                // 确保当前时间戳不小于上一个时间戳
                if (bufferInfo.presentationTimeUs < lastPtsUs) {
                    // A timestamp below the previous one becomes the previous one plus 10 ms, so
                    // last 40000 and new 35000 give 50000.
                    bufferInfo.presentationTimeUs = lastPtsUs + 10 * 1_000;
                }
                lastPtsUs = bufferInfo.presentationTimeUs;
                callback.onEncodedData(encodedData, bufferInfo);
            }
            // The buffer returns to the codec once the callback returns, so the callback must be
            // done with encodedData by then.
            codec.releaseOutputBuffer(index, false);
        }
    }

    /**
     * If stop or release throws and there is a callback, onError is called and onRelease and the
     * log are skipped. Release is still attempted and codec is set to null.
     */
    public final void release() {
        if (codec != null) {
            try {
                try {
                    codec.stop();
                } finally {
                    // codec is cleared before release is called, so a second release call skips
                    // this block even if this one throws.
                    MediaCodec c = codec;
                    codec = null;
                    c.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e);
                    return;
                }
            }
        }
        if (callback != null) callback.onRelease();
        RecLogger.info("AudioEncoder", () -> "AudioEncoder stopped");
    }

}
