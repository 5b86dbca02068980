/*
 * Builds a log message from one payload whose type depends on a kind code; the cast and field
 * reads happen in invoke, so a wrong payload type fails with ClassCastException only when the
 * message is produced.
 */
package app.media;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.MotionEvent;

import app.media.encode.EncodeConfig;

import com.synerix.android.lib.media.editor.bean.DataSource;
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams;
import com.synerix.android.lib.media.utils.CodecInfoUtils;
import com.synerix.android.media.player.IjkMediaPlayer;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class VideoLogMessage implements Function0 {
    public final int kind;
    public final Object payload;

    public VideoLogMessage(Object obj, int i) {
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Reports the decoder's ready flag as it stands when invoke runs.
                return "VideoDecoder create:" + ((VideoFrameDecoder) this.payload).ready;
            case 1:
                return "onTouchEvent more than on pointer,count: " + ((MotionEvent) this.payload).getPointerCount();
            case 2:
                return "use encoder:" + ((MediaCodecInfo) this.payload).getName();
            case 3:
                // Same text as kind 6 of LazyMessage.
                return "maxSupportedInstances: " + ((CodecInfoUtils) this.payload).codecCapabilities.getMaxSupportedInstances();
            case 4:
                // String concatenation prints a null format as null rather than throwing.
                return "encoder output format changed: " + ((MediaFormat) this.payload);
            case 5:
                String message = ((Throwable) this.payload).getMessage();
                // A throwable with a null message yields the text "null"
                // instead of a null result.
                message = Objects.toString(message);
                return message;
            case 6:
                EncodeConfig config = (EncodeConfig) this.payload;
                return "encode w:" + config.width + ",h:" + config.height;
            case 7:
                return "speed = " + ((DataSource) this.payload).speed;
            case 8:
                return "service startExport parmas: " + ((SaveParams) this.payload);
            case 9:
                // Kind 9 expects a SecurityException and returns its stack trace as text.
                return Log.getStackTraceString((SecurityException) this.payload);
            default:
                // Any kind outside 0 to 9 passes the payload uncast to IjkMediaPlayer.i and
                // returns whatever it gives.
                return IjkMediaPlayer.i(this.payload);
        }
    }
}
