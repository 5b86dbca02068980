/*
 * Fills an analytics parameter Bundle with one "error" string built from two error codes captured
 * at construction, and serves as a Function1 callback.
 */
package com.synerix.android.lib.media.editor.widget;

import android.os.Bundle;

import kotlin.jvm.functions.Function1;

public final class ErrorBundleFiller implements Function1 {

    public final int what;
    public final int extra;

    public ErrorBundleFiller(int i, int i2) {
        this.what = i;
        this.extra = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        int constantId = RecorderVideoView.CONSTANT_ID;
        // what 1 with extra -1004 gives "what: 1 extra: -1004"; putString replaces any "error"
        // value already in the bundle.
        bundle.putString("error", "what: " + this.what + " extra: " + this.extra);
        return null;
    }
}
