package com.synerix.android.lib.recorder.core.v2.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import com.synerix.android.recorder.base.RecLogger;

public final class AudioEncoderV2 {
    public final AudioEncoderListener listener;
    public MediaCodec codec;
    public String mimeType = "audio/mp4a-latm";
    public int bitrate = 128000;
    public boolean isEnabled = true;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public int sampleRate = 44100;

    public AudioEncoderV2(AudioEncoderListener audioEncoderListener) {
        this.listener = audioEncoderListener;
    }

    /**
     * Queues i bytes of PCM with timestamp j2 in microseconds and the codec's flags, then drains all
     * output that is ready now; after end of stream it waits for the output still in the codec.
     * The -1 timeout blocks until an input buffer is free.
     */
    public final void encode(byte[] bArr, int i, long j2, int flags) {
        int dequeueInputBuffer = this.codec.dequeueInputBuffer(-1L);
        if (dequeueInputBuffer >= 0) {
            ByteBuffer inputBuffer = this.codec.getInputBuffer(dequeueInputBuffer);
            inputBuffer.clear();
            inputBuffer.put(bArr, 0, i);
            this.codec.queueInputBuffer(dequeueInputBuffer, 0, i, j2, flags);
        }
        while (true) {
            MediaCodec mediaCodec = this.codec;
            MediaCodec.BufferInfo bufferInfo = this.bufferInfo;
            int dequeueOutputBuffer = mediaCodec.dequeueOutputBuffer(bufferInfo, flags == 0 ? 0L : 10000L);
            AudioEncoderListener audioEncoderListener = this.listener;
            // -2 is INFO_OUTPUT_FORMAT_CHANGED. The new format is passed on, and the loop then
            // exits because the code is negative, unless the stream is ending: then only -1 (no
            // more output) ends it.
            if (dequeueOutputBuffer == -2) {
                MediaFormat outputFormat = this.codec.getOutputFormat();
                if (audioEncoderListener != null) {
                    audioEncoderListener.onFormatChanged(outputFormat);
                }
            }
            if (dequeueOutputBuffer < 0) {
                if (flags == 0 || dequeueOutputBuffer == -1) {
                    return;
                }
                continue;
            }
            ByteBuffer outputBuffer = this.codec.getOutputBuffer(dequeueOutputBuffer);
            if (audioEncoderListener != null) {
                audioEncoderListener.onBuffer(outputBuffer, bufferInfo);
            }
            // Each output buffer goes back to the codec after the listener returns, so the
            // listener must not keep it.
            this.codec.releaseOutputBuffer(dequeueOutputBuffer, false);
        }
    }

    /**
     * Any exception is logged and passed to the listener's onError instead of being thrown.
     */
    public final void tryEncode(byte[] bArr, int i, long j2, int flags) {
        try {
            encode(bArr, i, j2, flags);
        } catch (Exception e2) {
            e2.printStackTrace();
            RecLogger.log("AudioEncoderV2", "audio encoder input fail: " + e2);
            AudioEncoderListener audioEncoderListener = this.listener;
            if (audioEncoderListener != null) {
                audioEncoderListener.onError(e2);
            }
        }
    }
}
