/*
 * Decodes media sources one after another into PCM buffers, optionally mixes each with buffers
 * from mainDecoder, and pushes the result with a computed timestamp to an AudioDataListener.
 * encodeAll opens the first source, starts the encoder with a fixed config, then loops one buffer
 * per step until stopped is set or no source remains, and then calls onEnd. openNextSource
 * releases the current source decoder before opening the next one. stopped is volatile so another
 * thread can end the loop.
 */
package app.audio.codec;

import android.content.Context;

import text.StringBuilders;

import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData;
import com.synerix.android.lib.media.editor.data.BGMInfo;
import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.log.L;
import com.google.android.exoplayer2.audio.AudioProcessor;

import java.io.IOException;
import java.util.ArrayList;

import listener.AudioDataListener;
import listener.AudioErrorListener;

import app.video.model.EncoderConfig;

import util.ToastUtils;

public final class AudioDecodeChain {

    private static final String TAG = "AudioProcessorDecoder";
    public ArrayList<MediaSourceData> sources;
    public AudioSourceDecoder sourceDecoder;

    public AudioSourceDecoder mainDecoder;

    public Context context;
    public AudioDataListener listener;

    public volatile boolean stopped = false;
    public BGMInfo bgmInfo;

    public int sourceIndex = 0;
    public int frameCount = 0;


    /**
     * If no source opens, an IOException goes to the listener and the encoder is never started.
     * Timestamps come from frameCount alone, not from decoded data: step 10 gets (long)(23219.955
     * * 10) = 232199 µs.
     */
    public final void encodeAll() throws AudioProcessor.UnhandledAudioFormatException, IOException {
        AudioSourceDecoder sourceDecoder = openNextSource();
        this.sourceDecoder = sourceDecoder;
        if (sourceDecoder == null) {
            AudioErrorListener errListener = listener;
            if (errListener != null) {
                errListener.onError(new IOException("no audio source"));
            }
            return;
        }
        // 44.1kHz 下 1024 个采样的时长（微秒）
        float timeBase = 23219.955F;
        // AudioEncoderBridge.startEncoder reads these fields as PCM encoding (mode), bitrate
        // (width), sample rate (height) and stereo flag (enabled).
        EncoderConfig config = new EncoderConfig();
        config.mode = 2;
        config.width = 128000;
        config.height = 44100;
        config.enabled = true;
        if (listener != null) {
            listener.startEncoder(config);
        }
        while (true) {
            if (stopped) {
                break;
            }

            // mainDecoder is not assigned here; while it is null, only source data is emitted.
            byte[] source = sourceDecoder != null ? sourceDecoder.nextBuffer() : null;
            byte[] main = mainDecoder != null ? mainDecoder.nextBuffer() : null;

            byte[] output = null;

            // A main buffer without a source buffer is dropped, and a null source buffer switches
            // to the next source even if main still has data.
            if (source != null && main != null) {
                output = ToastUtils.mix(source, main);
            } else if (source != null) {
                output = source;
            }

            // frameCount advances on a null output too, so each source switch uses up one
            // timestamp slot.
            long pts = (long) (timeBase * frameCount);
            frameCount++;

            if (output != null) {
                if (listener != null) {
                    listener.onData(output, pts);
                }
            } else {
                sourceDecoder = openNextSource();
                if (sourceDecoder != null) {
                    continue;
                } else {
                    if (listener != null) {
                        listener.onEnd();
                    }
                    break;
                }
            }

        }
    }

    //返回下一个 sourceDecoder，没有更多数据源时返回 null
    public final AudioSourceDecoder openNextSource() throws IOException {
        // The previous decoder is released, so callers must not use it afterwards. sourceIndex
        // grows even past the end, so later calls keep returning null.
        if (sourceDecoder != null) {
            sourceDecoder.release();
        }
        sourceDecoder = null;
        if (sourceIndex < (sources != null ? sources.size() : 0)) {
            sourceDecoder = new AudioSourceDecoder();
            AudioSourceDecoder decoder = sourceDecoder;
            MediaSourceData source = sources != null ? sources.get(sourceIndex) : null;
            if (source != null && (decoder != null)) {
                decoder.source = source;
                decoder.context = context;
            }
            // The prepare2 result is only logged; a source with no decodable audio still returns a
            // decoder, which then emits silence.
            boolean hasData = decoder != null && decoder.prepare2();
            if (RecLogger.isLoggable(2)) {
                String message = StringBuilders.buildLogLine("Thread[", Thread.currentThread().getName(), "]: ",
                        "create next Data Decoder success = " + hasData, TAG);
                if (RecLogger.memoryLogEnabled) {
                    RecLogger.appendLog(TAG, message, RecLogger.memoryLog);
                }
                if (RecLogger.fileLogEnabled) {
                    L.log(TAG, message);
                }
            }
            // Every source decoder plays at the video volume; mainDecoder has the music volume.
            if (bgmInfo != null && sourceDecoder != null) {
                sourceDecoder.setVolume2(bgmInfo.getOriginVolume());
            }


        }
        sourceIndex++;
        return sourceDecoder;
    }
}
