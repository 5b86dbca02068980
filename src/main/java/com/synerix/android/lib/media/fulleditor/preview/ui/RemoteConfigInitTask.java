package com.synerix.android.lib.media.fulleditor.preview.ui;

import com.synerix.android.recorder.base.RRemoteConfigUtil;

import jf.b_2;

public final class RemoteConfigInitTask extends b_2 {
    /**
     * Only refreshes remote config; the task holds no state of its own.
     */
    public final void t0() {
        RRemoteConfigUtil.refresh();
    }
}
