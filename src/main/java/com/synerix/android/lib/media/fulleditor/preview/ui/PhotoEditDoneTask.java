/*
 * Runnable that refreshes remote config first, then sets the photo editor's page state to Done
 * through its view model.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui;

import com.synerix.android.recorder.base.RRemoteConfigUtil;

public final class PhotoEditDoneTask implements Runnable {
    public final PhotoEditActivity activity;

    public PhotoEditDoneTask(PhotoEditActivity photoEditActivity) {
        this.activity = photoEditActivity;
    }

    public final void run() {
        RRemoteConfigUtil.refresh();
        float defaultScale = PhotoEditActivity.defaultScale;
        this.activity.getViewModel().getPageState().setValue(PhotoEditViewModel.PageState.Done);
    }
}
