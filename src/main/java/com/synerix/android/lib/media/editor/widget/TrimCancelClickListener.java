/*
 * Logs the trim cancel analytics event, then forwards the click to the trimmer's
 * cancelClickListener if one is set.
 */
package com.synerix.android.lib.media.editor.widget;

import android.view.View;

import analytics.Analytics;

public final class TrimCancelClickListener implements View.OnClickListener {
    public final VideoTrimmerView trimmerView;

    public TrimCancelClickListener(VideoTrimmerView trimmerView) {
        this.trimmerView = trimmerView;
    }

    @Override
    public void onClick(View view) {
        // The event is logged on every click, even when no listener is set.
        Analytics.logEvent("r_6_3_1video_editpage_trim_cancel");
        View.OnClickListener onClickListener = this.trimmerView.cancelClickListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
