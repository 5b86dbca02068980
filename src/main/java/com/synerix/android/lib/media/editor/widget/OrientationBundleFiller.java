/*
 * Tags an analytics Bundle with "orientation", taken from the recorder view's video width and
 * height at the moment the filler is invoked.
 */
package com.synerix.android.lib.media.editor.widget;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OrientationBundleFiller implements Function1 {

    public final RecorderVideoView recorderView;

    public OrientationBundleFiller(RecorderVideoView recorderVideoView) {
        this.recorderView = recorderVideoView;
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        // Only a strictly wider frame counts as landscape: 1920x1080 gives "landscape", while
        // 1080x1920 and a square 1080x1080 both give "portrait".
        if (this.recorderView.videoWidth > this.recorderView.videoHeight) {
            bundle.putString("orientation", "landscape");
        } else {
            bundle.putString("orientation", "portrait");
        }
        return Unit.INSTANCE;
    }
}
