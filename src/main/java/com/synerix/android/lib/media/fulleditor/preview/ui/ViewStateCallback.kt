package com.synerix.android.lib.media.fulleditor.preview.ui

import android.widget.ImageView
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** A panel's play button shows pause while the preview plays (true) and play otherwise. */
class ViewStateCallback(private val button: ImageView, private val kind: Int) : (Boolean?) -> Unit {
    override fun invoke(playing: Boolean?) {
        button.setImageResource(if (playing == true) R.drawable.icon_video_pause else R.drawable.icon_video_play)
    }
}
