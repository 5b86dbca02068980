/*
 * Writes a "type" entry into an analytics Bundle saying which ends of a stored trim range differ
 * from a new left and right pair, and treats a null range as unchanged.
 */
package com.synerix.android.lib.media.editor.widget;

import android.os.Bundle;

import kotlin.jvm.functions.Function1;
import trim.TrimRange;

public final class NullableTrimTypeBundleFiller implements Function1 {

    public final TrimRange range;
    public final int rangeL;
    public final int rangeR;

    public NullableTrimTypeBundleFiller(TrimRange trimRange, int i, int i2) {
        this.range = trimRange;
        this.rangeL = i;
        this.rangeR = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        TrimRange range = this.range;
        // Both ends differing gives "both", only the left "front", only the right "back", and
        // neither "not"; a stored 0..9000 against a new 1500..9000 gives "front".
        if (range != null) {
            int right = range.right;
            int left = range.left;
            int rangeR = this.rangeR;
            int rangeL = this.rangeL;
            if (left != rangeL && right != rangeR) {
                bundle.putString("type", "both");
            } else if (left != rangeL) {
                bundle.putString("type", "front");
            } else if (right != rangeR) {
                bundle.putString("type", "back");
            } else {
                bundle.putString("type", "not");
            }
        } else {
            // A null range has nothing to compare against, so it reports "not", the same as an
            // unchanged range.
            bundle.putString("type", "not");
        }
        return null;
    }
}
