/*
 * Runnable whose only work is calling RRemoteConfigUtil.refresh, so the refresh can be scheduled
 * anywhere a Runnable is accepted.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui;

import com.synerix.android.recorder.base.RRemoteConfigUtil;

public final class RemoteConfigInitTask implements Runnable {
    public final void run() {
        RRemoteConfigUtil.refresh();
    }
}
