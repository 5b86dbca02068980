/*
 * Builds a debug text comparing a touch x position with the range seek bar's current left and
 * right bounds, and returns it from a Function0 so it is built only when invoked.
 */
package com.synerix.android.lib.media.editor.widget;

import kotlin.jvm.functions.Function0;

public final class IsInRangeLogMessage implements Function0 {
    public final VideoRangeSeekBarView seekBarView;
    public final float touchX;

    public IsInRangeLogMessage(VideoRangeSeekBarView videoRangeSeekBarView, float f) {
        this.seekBarView = videoRangeSeekBarView;
        this.touchX = f;
    }

    @Override
    public final Object invoke() {
        // The bounds are read from the view when invoke runs, not at construction. touchX 12.5
        // gives text starting "isInRange: touchX: 12.5rangeL: ".
        StringBuilder p = new StringBuilder("isInRange: touchX: ");
        p.append(this.touchX);
        p.append("rangeL: ");
        p.append(this.seekBarView.curRangeL);
        p.append(" rangeR: ");
        p.append(this.seekBarView.curRangeR);
        return p.toString();
    }
}
