/*
 * Receives thumbnail bitmaps for the trimmer and appends each one as an ImageView to the trimmer's
 * thumbnail container, in the order the callback is invoked.
 */
package com.synerix.android.lib.media.editor.widget;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ThumbnailAddedCallback implements Function1 {

    public final VideoTrimmerView trimmerView;

    public ThumbnailAddedCallback(VideoTrimmerView videoTrimmerView) {
        this.trimmerView = videoTrimmerView;
    }

    @Override
    public final Object invoke(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        String str = VideoTrimmerView.TAG;
        VideoTrimmerView videoTrimmerView = this.trimmerView;
        // A null bitmap adds nothing, and Unit is still returned.
        if (bitmap != null) {
            // Inflating with the container as parent but attachToRoot false gives the view the
            // container's layout params without attaching it; addView below then adds it exactly
            // once.
            ImageView imageView = (ImageView) LayoutInflater.from(videoTrimmerView.getContext()).inflate(vidma.screenrecorder.videorecorder.videoeditor.pro.R.layout.video_thumb_item_layout, videoTrimmerView.binding.thumbContainer, false);
            imageView.setImageBitmap(bitmap);
            videoTrimmerView.binding.thumbContainer.addView(imageView);
        }
        return Unit.INSTANCE;
    }
}
