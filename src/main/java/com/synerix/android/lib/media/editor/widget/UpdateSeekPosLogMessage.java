/*
 * Builds a debug line for updateSeekPos from the requested seek time and the range seek bar's
 * startSeek.
 */
package com.synerix.android.lib.media.editor.widget;

import kotlin.jvm.functions.Function0;

public final class UpdateSeekPosLogMessage implements Function0 {
    public final VideoRangeSeekBarView seekBarView;
    public final long seekTime;

    public UpdateSeekPosLogMessage(VideoRangeSeekBarView videoRangeSeekBarView, long j) {
        this.seekBarView = videoRangeSeekBarView;
        this.seekTime = j;
    }

    @Override
    public final Object invoke() {
        StringBuilder p = new StringBuilder("updateSeekPos() called with: seekTime = [");
        p.append(this.seekTime);
        p.append("] startSeek: ");
        // startSeek is read at invoke time, so it can differ from its value when the seek time was
        // captured.
        p.append(this.seekBarView.startSeek);
        return p.toString();
    }
}
