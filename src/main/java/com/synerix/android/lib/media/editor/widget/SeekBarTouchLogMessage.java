/*
 * Returns one of two touch debug lines for the range seek bar, reading the view's field when
 * invoke runs.
 */
package com.synerix.android.lib.media.editor.widget;

import kotlin.jvm.functions.Function0;

public final class SeekBarTouchLogMessage implements Function0 {
    // 0: canSeek state, otherwise: startSeek on action up
    public final int kind;
    public final VideoRangeSeekBarView seekBarView;

    public SeekBarTouchLogMessage(VideoRangeSeekBarView videoRangeSeekBarView, int i) {
        this.kind = i;
        this.seekBarView = videoRangeSeekBarView;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        VideoRangeSeekBarView seekBarView = this.seekBarView;
        switch (kind) {
            // Kind 0 reports canSeek; any other value, negatives included, reports startSeek for
            // the action-up case.
            case 0:
                return "onTouchEvent: canSeek: " + seekBarView.canSeek;
            default:
                return "onTouchEvent: action up startSeek: " + seekBarView.startSeek;
        }
    }
}
