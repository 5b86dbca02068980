/*
 * Receives the listener calls an AudioDecodeChain makes and drives the AudioEncoder held in an
 * AudioProcessorTask. startEncoder creates that encoder if needed, configures an AAC MediaCodec
 * from the EncoderConfig and starts it; onData feeds each PCM buffer with its timestamp; onEnd
 * releases the encoder and clears the task field, so a later startEncoder builds a new one.
 */
package app.audio.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.synerix.android.recorder.base.RecLogger;

import app.media.encode.AudioEncoder;

import java.io.IOException;

import listener.AudioDataListener;
import listener.AudioErrorListener;

import app.media.EncoderLogMessage;

import app.video.model.EncoderConfig;

public final class AudioEncoderBridge implements AudioDataListener {

    /**
     * The task whose encoder field this bridge creates, reads and clears.
     */
    public final AudioProcessorTask encoder;
    public AudioEncoderBridge(AudioProcessorTask encoder) {
        this.encoder = encoder;
    }


    @Override
    public final void onError(Exception exception) {
        encoder.callback.onError(exception);
    }

    @Override
    public final void onEnd() {
        // The encoder is released before the field is cleared; onData calls arriving after onEnd
        // find null and do nothing.
        AudioProcessorTask task = encoder;
        AudioEncoder encoder = task.encoder;
        if (encoder != null) {
            encoder.release();
        }
        task.encoder = null;
    }

    @Override
    public final void onData(byte[] data, long pts) {
        AudioProcessorTask task = encoder;
        AudioEncoder audioEncoder = task.encoder;
        if (audioEncoder != null) {
            int length = data.length;
            // An encode failure does not stop the decode loop; it is printed and reported through
            // the encoder's own callback, which may be null.
            try {
                audioEncoder.encode(data, length, pts);
            } catch (Exception e) {
                e.printStackTrace();
                AudioErrorListener errListener = audioEncoder.callback;
                if (errListener != null) {
                    errListener.onError(e);
                }
            }
        }
    }

    @Override
    public final void startEncoder(EncoderConfig config) {
        // A new MediaCodec is created on every call, whether or not task.encoder already existed.
        boolean encoderReady = false;
        AudioProcessorTask task = encoder;
        if (task.encoder == null) {
            task.encoder = new AudioEncoder(task.callback);
        }
        AudioEncoder encoder = task.encoder;
        if (encoder != null) {
            EncoderConfig encoderConfig = config;
            boolean success = false;
            String MIME_TYPE = "audio/mp4a-latm";
            // AudioDecodeChain passes enabled = true, matching the two-channel 44.1 kHz PCM that
            // AudioSourceDecoder requests.
            int channelCount = encoderConfig.enabled ? 2 : 1;
            try {
                encoder.codec = MediaCodec.createEncoderByType(MIME_TYPE);
                MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, config.height, channelCount);
                format.setInteger("bitrate", config.width);
                format.setInteger("max-input-size", 1024*100);
                // Profile 2 is AAC-LC in MediaCodecInfo.CodecProfileLevel, and flag 1 below is
                // CONFIGURE_FLAG_ENCODE.
                format.setInteger("aac-profile", 2);
                // The pcm-encoding key was introduced in API 24, so older devices keep the codec
                // default.
                if (Build.VERSION.SDK_INT >= 24) {
                    format.setInteger("pcm-encoding", config.mode);
                }
                encoder.codec.configure(format, null, null, 1);
                success = true;
            } catch (IOException | IllegalStateException e) {
                Exception exception = e;
                encoder.callback.onError(exception);
                exception.printStackTrace();
            }

            encoderReady = success;
        }
        // start runs only after configure succeeded.
        if (encoderReady) {
            AudioEncoder audioEncoder = task.encoder;
            if (audioEncoder != null) {
                audioEncoder.codec.start();
                RecLogger.info("AudioEncoder", new EncoderLogMessage(5));
            }
        }
    }
}
