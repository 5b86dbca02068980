/*
 * Formats a debug line pairing the range seek bar's current left bound with a minimum seek time
 * passed in at construction.
 */
package com.synerix.android.lib.media.editor.widget;

import kotlin.jvm.functions.Function0;

public final class MinSeekPosLogMessage implements Function0 {
    public final VideoRangeSeekBarView seekBarView;
    public final long minSeekTime;

    public MinSeekPosLogMessage(VideoRangeSeekBarView videoRangeSeekBarView, long j) {
        this.seekBarView = videoRangeSeekBarView;
        this.minSeekTime = j;
    }

    @Override
    public final Object invoke() {
        // curRangeL is read when invoke runs, while minSeekTime is fixed at construction, so the
        // two values may come from different moments.
        StringBuilder p = new StringBuilder("getMinSeekPos: mCurRangeL: ");
        p.append(this.seekBarView.curRangeL);
        p.append(" minSeekTime: ");
        p.append(this.minSeekTime);
        return p.toString();
    }
}
