/*
 * A VideoView that, once the video's pixel size is known, grows one measured side to match the
 * video's aspect ratio instead of letting VideoView measure itself. Until then, or when the
 * measured width and height are equal, the plain measurement is used.
 */
package com.synerix.android.recorder.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public final class MathParentVideoView extends VideoView {
    /**
     * Both sizes stay -1 until they are set from outside. onMeasure uses its own sizing only when
     * neither is -1.
     */
    public int videoHeight;
    public int videoWidth;

    public MathParentVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.videoWidth = -1;
        this.videoHeight = -1;
    }

    // Once the video size is known, stretches one side of the measured size to follow the video's aspect ratio.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.videoWidth != -1 && this.videoHeight != -1) {
            // getDefaultSize(0, spec) returns the spec's size, or 0 when the spec is UNSPECIFIED.
            int defaultSize = View.getDefaultSize(0, widthMeasureSpec);
            int defaultSize2 = View.getDefaultSize(0, heightMeasureSpec);
            if (defaultSize == defaultSize2) {
                setMeasuredDimension(defaultSize, defaultSize2);
                return;
            }
            int videoHeight = this.videoHeight;
            int videoWidth = this.videoWidth;
            // Portrait video: height follows the width. For example, a 720×1280 video with width
            // 1080 gives height 1280 × 1080 / 720 = 1920. A square video matches no branch and
            // keeps the default sizes.
            if (videoHeight > videoWidth && defaultSize > videoWidth) {
                defaultSize2 = videoHeight * defaultSize / videoWidth;
            } else if (videoWidth > videoHeight && defaultSize2 > videoHeight) {
                defaultSize = videoWidth * defaultSize2 / videoHeight;
            } else if (videoHeight > videoWidth && videoWidth > defaultSize) {
                defaultSize2 = videoHeight * defaultSize / videoWidth;
            } else if (videoWidth > videoHeight && videoHeight > defaultSize2) {
                defaultSize = videoWidth * defaultSize2 / videoHeight;
            }
            setMeasuredDimension(defaultSize, defaultSize2);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
