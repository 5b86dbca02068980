/*
 * Builds a log message from one payload whose expected type depends on a kind code. invoke casts
 * the payload and reads its fields only when called, so a payload of the wrong type fails with
 * ClassCastException then, not at construction, and the text reflects the object's state at that
 * moment.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.util.Log;

import app.media.encode.AudioEncoder;
import app.media.encode.EncodeConfig;
import app.save.export.VideoTaskListener;
import app.video.model.EncodedChunk;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;
import com.synerix.android.lib.media.utils.CodecInfoUtils;

import kotlin.jvm.functions.Function0;

public final class LazyMessage implements Function0 {
    public final int kind;
    public final Object payload;

    /**
     * Payload comes first and kind second, the reverse of the argument order in PairLogMessage.
     */
    public LazyMessage(Object payload2, int kind2) {
        this.kind = kind2;
        this.payload = payload2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AudioDecoder decoder = (AudioDecoder) this.payload;
                // Produces the same text as the channel warning built inside
                // AudioDecoder.readFrame.
                return "data frame channel:" + decoder.frameInfo.channels + " does not match dst channel:  " + decoder.targetChannels;
            case 1:
                return "method->setAvInfo mDecodeDuration: " + ((VideoFrameDecoder) this.payload).duration;
            case 2:
                return "method->isMusicPlayerInValidState musicPlayState:" + ((RecorderVideoView) this.payload).musicPlayState;
            case 3:
                return "onDraw: leftRect: " + ((Rect) this.payload);
            case 4:
                return "first pts = " + ((AudioEncoder) this.payload).firstPtsUs;
            case 5:
                // The payload is returned as the message itself, so a null payload gives a null
                // result.
                return (String) this.payload;
            case 6:
                return "maxSupportedInstances: " + ((CodecInfoUtils) this.payload).codecCapabilities.getMaxSupportedInstances();
            case 7:
                return "format:" + ((MediaFormat) this.payload).toString();
            case 8:
                return "encode uri: " + ((EncodeConfig) this.payload).outputPath.toString();
            case 9:
                return "write track eos : is video track index = " + ((EncodedChunk) this.payload).keyFrame;
            case 10:
                return "before config:" + ((VideoTaskListener) this.payload).outer.config;
            default:
                // Every other kind expects an ActivityNotFoundException and returns its stack
                // trace as text.
                return Log.getStackTraceString((ActivityNotFoundException) this.payload);
        }
    }
}
