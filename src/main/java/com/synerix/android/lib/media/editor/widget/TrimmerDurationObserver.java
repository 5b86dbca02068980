/*
 * Forwards each observed duration value to the trimmer's updateDuration.
 */
package com.synerix.android.lib.media.editor.widget;

import androidx.lifecycle.Observer;

public final class TrimmerDurationObserver implements Observer {

    public final VideoTrimmerView trimmerView;

    public TrimmerDurationObserver(VideoTrimmerView videoTrimmerView) {
        this.trimmerView = videoTrimmerView;
    }

    @Override
    public final void onChanged(Object obj) {
        // The value is unboxed to long, so a null emission throws NullPointerException here.
        long longValue = (Long) obj;
        String str = VideoTrimmerView.TAG;
        this.trimmerView.updateDuration(longValue);
    }
}
