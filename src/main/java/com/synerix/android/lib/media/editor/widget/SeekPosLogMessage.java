/*
 * Formats debug lines for the range seek bar's seek position queries. Each line pairs a view field
 * read at invoke time with a seek time captured at construction.
 */
package com.synerix.android.lib.media.editor.widget;

import kotlin.jvm.functions.Function0;

public final class SeekPosLogMessage implements Function0 {
    // 0: getSeekPos, otherwise: getMaxSeekPos
    public final int kind;
    /**
     * Declared as Object, but both branches cast it to VideoRangeSeekBarView, so any other type
     * throws ClassCastException when invoked.
     */
    public final Object source;
    public final long seekTime;

    public SeekPosLogMessage(Object obj, long j, int i) {
        this.kind = i;
        this.source = obj;
        this.seekTime = j;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        long seekTime = this.seekTime;
        Object source = this.source;
        switch (kind) {
            case 0:
                // Kind 0 reads startSeek; any other kind reads curRangeR. seekTime 4200 gives text
                // ending in " seekTime: 4200".
                return "getSeekPos: startSeek: " + ((VideoRangeSeekBarView) source).startSeek + " seekTime: " + seekTime;
            default:
                return "getMaxSeekPos: mCurRangeR: " + ((VideoRangeSeekBarView) source).curRangeR + " maxSeekTime: " + seekTime;
        }
    }
}
