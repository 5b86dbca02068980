package app.video.model;

import com.synerix.android.lib.media.info.FrameData;

/** One frame of an export on its way from the decode task to the encoder; the last one is marked end. */
public final class DecodedFrame {
    public final FrameData frameInfo;

    public DecodedFrame(FrameData frameInfo) {
        this.frameInfo = frameInfo;
    }
}
