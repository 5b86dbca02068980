/*
 * Returns a status debug string for a numeric kind, shared as deferred Function0 log text by the
 * video views, encoder, muxer, transition code, save service and player. Kinds 0 to 27 return
 * fixed strings. Kind 28 and every other value call IjkMediaPlayer to get the text when invoke
 * runs.
 */
package com.synerix.android.lib.media.editor.widget;

import com.synerix.android.lib.media.fulleditor.save.service.SaveService;
import com.synerix.android.media.player.IjkMediaPlayer;

import kotlin.jvm.functions.Function0;

public final class WidgetStatusLogMessage implements Function0 {
    /**
     * Any value outside 0 to 28, negatives included, reaches the default branch instead of
     * failing.
     */
    public final int kind;

    public WidgetStatusLogMessage(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kinds 0 to 5 come from RecorderVideoView, VideoRangeSeekBarView and VideoTrimmerView
            // events such as relayout, completion, touch moves and destroy.
            case 0:
                {
                    int constantId = RecorderVideoView.CONSTANT_ID;
                    return "relayoutVideoView() called";
                }
            case 1:
                {
                    int constantId = RecorderVideoView.CONSTANT_ID;
                    return "Video is not playing. Note that playback of the audio is not interrupted.";
                }
            case 2:
                {
                    int constantId = RecorderVideoView.CONSTANT_ID;
                    return "videoCompleted() called";
                }
            case 3:
                {
                    String tag = VideoRangeSeekBarView.TAG;
                    return "onTouchEvent:action move";
                }
            case 4:
                {
                    String tag = VideoRangeSeekBarView.TAG;
                    return "onTouchEvent:action pointer down";
                }
            case 5:
                {
                    String tag = VideoTrimmerView.TAG;
                    return "onDestroy() called";
                }
            // Kinds 6 to 21 are fixed texts from encoding, muxing, codec fallback and frame or
            // transition handling.
            case 6:
                return "AudioEncoder stopped";
            case 7:
                return "sending EOS to encoder";
            case 8:
                return "drainEncoder encodeFrame end";
            case 9:
                return "cancel stop";
            case 10:
                return "end of stream reached";
            case 11:
                return "exception : try next codec";
            case 12:
                return "no enough space to handle video";
            case 13:
                return "audio track write sample data , muxer has cancel";
            case 14:
                return "video track write sample data , muxer has cancel";
            case 15:
                return "delay frame";
            case 16:
                return "prepare : OnDecodeListener is null";
            case 17:
                return "method->updateTransitionTime nextMediaSource last transition is finished";
            case 18:
                return "switch transition fromFrameData is null do continue";
            case 19:
                return "fromFrameData is null continue to next";
            case 20:
                return "got end frame";
            case 21:
                return "check config and try again";
            // Kinds 22 to 24 are SaveService lifecycle and finish messages.
            case 22:
                {
                    int constantId = SaveService.CONSTANT_ID;
                    return "onBind";
                }
            case 23:
                {
                    int constantId = SaveService.CONSTANT_ID;
                    return "***onDestroy***";
                }
            case 24:
                {
                    int constantId = SaveService.CONSTANT_ID;
                    return "finishCallback send message";
                }
            // Kind 26 returns the same text as kinds 27 and 28 of WidgetLogMessage.
            case 25:
                return "WARNING: EglCore was not explicitly released -- state may be leaked";
            case 26:
                return "default gl_unpack_alignment is invalid, set 1";
            case 27:
                return "Intent is not available!";
            // Only this branch and the default call out, so their text is whatever IjkMediaPlayer
            // returns at invoke time.
            case 28:
                return IjkMediaPlayer.loadLogMessage();
            default:
                return IjkMediaPlayer.initLogMessage();
        }
    }
}
