/*
 * Returns a fixed debug string for a numeric kind, so views, encoders, the muxer and the save
 * service can share one Function0 class for deferred log text. Most kinds map to their own
 * constant. Some first read a static field of a related class, which does not change the text.
 * Several kinds produce identical text.
 */
package com.synerix.android.lib.media.editor.widget;

import com.synerix.android.lib.media.fulleditor.save.service.SaveService;
import com.synerix.android.lib.media.fulleditor.save.service.SaveTimer;
import com.synerix.android.lib.recorder.util.RomUtilsKt;

import java.util.HashMap;

import app.media.encode.EncoderCallback;
import kotlin.jvm.functions.Function0;

public final class WidgetLogMessage implements Function0 {
    /**
     * Kinds 0 through 28 have their own branches; any other value returns the default text.
     */
    public final int kind;

    public WidgetLogMessage(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kinds 0 to 4 are widget messages: video pause, touch down, touch up, pointer up and
            // listener setup.
            case 0:
                {
                    int constantId = RecorderVideoView.CONSTANT_ID;
                    return "onVideoPause() called";
                }
            case 1:
                {
                    String tag = VideoRangeSeekBarView.TAG;
                    return "onTouchEvent:action down";
                }
            case 2:
                {
                    String tag = VideoRangeSeekBarView.TAG;
                    return "onTouchEvent:action up";
                }
            case 3:
                {
                    String tag = VideoRangeSeekBarView.TAG;
                    return "onTouchEvent:action pointer up";
                }
            case 4:
                {
                    String tag = VideoTrimmerView.TAG;
                    return "setUpListeners() called";
                }
            // Kinds 5 to 7 describe encoder draining and stopping.
            case 5:
                return "drainEncoder signalEndOfInputStream start";
            case 6:
                return "stop encoder start";
            case 7:
                return "no output available, spinning to await EOS";
            // Kinds 8 and 9 leave the switch and share the text returned after it.
            case 8:
                break;
            case 9:
                {
                    int constantId = EncoderCallback.CONSTANT_ID;
                    break;
                }
            // Kinds 10, 20 and 24 all return "cancel", so that text alone does not tell which kind
            // logged it.
            case 10:
                return "cancel";
            case 11:
                return "MSG_RELEASE";
            case 12:
                return "audio track write sample data , muxer has release";
            case 13:
                return "video track write sample data , muxer has release";
            case 14:
                return "prepare fail: videoInfo is null";
            case 15:
                return "start";
            case 16:
                return "fail to set fromDecoder";
            case 17:
                return "last video fromFrameData is null continue";
            case 18:
                return "switch transition to fromDecoder";
            case 19:
                return "no transition,go to next video";
            case 20:
                return "cancel";
            case 21:
                return "wait frame";
            case 22:
                {
                    // Kinds 22 and 23 are SaveService start and stop messages.
                    int constantId = SaveService.CONSTANT_ID;
                    return "onStartCommand";
                }
            case 23:
                {
                    int constantId = SaveService.CONSTANT_ID;
                    return "***stop***";
                }
            case 24:
                {
                    int constantId = SaveService.Controller.CONSTANT_ID;
                    return "cancel";
                }
            case 25:
                {
                    int constantId = SaveService.FinishHandler.CONSTANT_ID;
                    return "got message finish";
                }
            case 26:
                {
                    int constantId = SaveTimer.CONSTANT_ID;
                    return "cancel timer";
                }
            // Kinds 27 and 28 share one text.
            case 27:
            case 28:
                return "default gl_unpack_alignment is invalid, set 1";
            default:
                {
                    // RomUtilsKt.PROPERTIES is a non-constant static field, so reading it
                    // initializes that class if needed; the returned text does not depend on it.
                    HashMap<String, String> properties = RomUtilsKt.PROPERTIES;
                    return "Exception while closing InputStream";
                }
        }
        // Cases 8 and 9 share this message.
        return "ignoring BUFFER_FLAG_CODEC_CONFIG";
    }
}
