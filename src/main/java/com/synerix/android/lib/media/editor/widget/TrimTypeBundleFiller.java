/*
 * Writes a "type" entry into an analytics Bundle telling which ends of a stored trim range differ
 * from a new left and right pair.
 */
package com.synerix.android.lib.media.editor.widget;

import android.os.Bundle;

import kotlin.jvm.functions.Function1;
import trim.TrimRange;

public final class TrimTypeBundleFiller implements Function1 {

    public final TrimRange range;
    public final int rangeL;
    public final int rangeR;

    public TrimTypeBundleFiller(TrimRange trimRange, int i, int i2) {
        this.range = trimRange;
        this.rangeL = i;
        this.rangeR = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        TrimRange range = this.range;
        // range is dereferenced directly, so it must not be null.
        int left = range.left;
        int right = range.right;
        int rangeR = this.rangeR;
        int rangeL = this.rangeL;
        // Reports which ends of the range were moved.
        if (left != rangeL && right != rangeR) {
            bundle.putString("type", "both");
        } else if (left != rangeL) {
            bundle.putString("type", "front");
        } else if (right != rangeR) {
            // When both ends match, no "type" is written; TrimDoneClickListener uses this class
            // only when at least one end differs.
            bundle.putString("type", "back");
        }
        return null;
    }
}
