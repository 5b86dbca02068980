/*
 * Turns a numeric code into a fixed log string on demand: the code is stored at construction and
 * invoke returns the matching text, so the string is produced only when something calls invoke
 * through the Function0 interface.
 */
package app.media;

import kotlin.jvm.functions.Function0;

public final class EncoderLogMessage implements Function0 {
    /**
     * Codes 0 through 28 each select one string; any other value, negative ones included, gets the
     * default text.
     */
    public final int kind;

    public EncoderLogMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // A plain switch on kind with no other state, so repeated calls return equal strings.
        switch (this.kind) {
            case 0:
                return "method->getNextFrameData this frame is Unavailable Data";
            case 1:
                return "startDecodeData";
            case 2:
                return "try again >> available frame";
            case 3:
                return "invoke prepared fun";
            case 4:
                return "onTouchEvent:action cancel";
            case 5:
                return "AudioEncoder started";
            case 6:
                return "drainEncoder signalEndOfInputStream end";
            case 7:
                return "stop encoder end";
            case 8:
                return "releasing encoder objects";
            case 9:
                return "reached end of stream unexpectedly";
            case 10:
                return "end of stream reached";
            case 11:
                return "start task >>>>>>>>>>>>>>>>>>>";
            case 12:
                return "audio encoder prepare";
            // Codes 13 and 22 both yield "release", so the text alone does not tell which code
            // made it.
            case 13:
                return "release";
            case 14:
                return "start()";
            case 15:
                return "onEncodeFrame ignoring BUFFER_FLAG_CODEC_CONFIG";
            case 16:
                return "no video track";
            case 17:
                return "prepare";
            case 18:
                return "frameData is end,finish decoding video";
            case 19:
                return "finish decode all videos -------------";
            case 20:
                return "no next video,it's done";
            case 21:
                return "retry success";
            case 22:
                return "release";
            case 23:
                return "onCreate";
            case 24:
                return "***runExporting***";
            case 25:
                return "addExportListener";
            case 26:
                return "report exception";
            case 27:
                return "NOTE: makeCurrent w/o display";
            case 28:
                return "WARNING: swapBuffers() failed";
            // The default case means invoke never returns null, whatever the code.
            default:
                return "Exception while closing InputStream";
        }
    }
}
