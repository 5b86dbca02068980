/*
 * Produces one of seven debug strings from a single Function0 class, where caseIndex chooses both
 * how source is cast and which of its values goes into the text. Index 0 reads a
 * RecorderVideoView's play state, 1 a TrimInfo, 2 the trimmer's seek position through a range
 * listener, 3 codec info, 4 a muxer's video format, 5 a Uri, and any other index a task listener's
 * config. The text is built only when invoke runs, so mutable fields are read at that moment.
 */
package com.synerix.android.lib.media.editor.widget;

import text.StringBuilders;
import android.net.Uri;

import com.synerix.android.lib.media.utils.CodecInfoUtils;

import app.save.export.MuxerThread;
import app.save.export.VideoTaskListener;
import kotlin.jvm.functions.Function0;
import trim.TrimInfo;

public final class MediaLogMessage implements Function0 {
    /**
     * Must match the runtime type of source; a mismatch throws ClassCastException from invoke, not
     * from the constructor.
     */
    public final int caseIndex;
    public final Object source;

    public MediaLogMessage(Object source, int caseIndex) {
        this.caseIndex = caseIndex;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                {
                    RecorderVideoView self = (RecorderVideoView) source;
                    int constantId = RecorderVideoView.CONSTANT_ID;
                    return "method->isVideoPlayerValid videoPlayState:" + self.videoPlayState;
                }
            case 1:
                {
                    TrimInfo trimInfo = (TrimInfo) source;
                    int constantId = RecorderVideoView.CONSTANT_ID;
                    return "trimVideo() called with: trimInfo = [" + trimInfo + "]";
                }
            case 2:
                {
                    VideoTrimmerView.RangeChangeListener listener = (VideoTrimmerView.RangeChangeListener) source;
                    // The seek position is reached through the listener's outer trimmer and its
                    // range seek bar, read at invoke time.
                    return "onRangeSeekBarValuesChanged:seekPos: " + listener.outer.rangeSeekBar.getSeekPos();
                }
            case 3:
                {
                    CodecInfoUtils utils = (CodecInfoUtils) source;
                    return "MediaCodec info:".concat(utils.getStringInfo());
                }
            case 4:
                {
                    MuxerThread muxer = (MuxerThread) source;
                    return "video onConfigChange:" + muxer.videoFormat;
                }
            case 5:
                {
                    Uri mediaUri = (Uri) source;
                    return StringBuilders.concat("init:", mediaUri);
                }
            // Every index outside 0 to 5, negatives included, lands here and casts source to
            // VideoTaskListener.
            default:
                {
                    VideoTaskListener taskListener = (VideoTaskListener) source;
                    return "retry config:" + taskListener.outer.config;
                }
        }
    }
}
