/*
 * Keeps the original video volume in step with its seek bar: each change updates the percent
 * label, calls musicPrecise with the user flag, and sets mp's video volume to progress / 100, so
 * 35 becomes 0.35.
 */
package com.synerix.android.lib.media.editor.widget

import android.annotation.SuppressLint
import android.widget.SeekBar

class VideoVolumeSeekListener(private val bgmView: VideoBGMView) :
    SeekBar.OnSeekBarChangeListener {
    @SuppressLint("SetTextI18n")
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, isFromUser: Boolean) {
        bgmView.mBinding.videoPercentText.text = "$progress%"
        bgmView.musicPrecise(progress, isFromUser)
        val progressFlag = progress / 100f
        bgmView.mp?.setVideoVolume(progressFlag)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

}
