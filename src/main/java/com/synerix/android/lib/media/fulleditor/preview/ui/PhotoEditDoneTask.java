package com.synerix.android.lib.media.fulleditor.preview.ui;

import com.synerix.android.recorder.base.RRemoteConfigUtil;

import jf.b_2;

public final class PhotoEditDoneTask extends b_2 {
    public final PhotoEditActivity activity;

    public PhotoEditDoneTask(PhotoEditActivity photoEditActivity) {
        this.activity = photoEditActivity;
    }

    /**
     * Refreshes remote config before setting the page state to Done.
     */
    public final void t0() {
        RRemoteConfigUtil.refresh();
        float defaultScale = PhotoEditActivity.defaultScale;
        this.activity.getViewModel().pageState.j(PhotoEditViewModel.PageState.Done);
    }
}
