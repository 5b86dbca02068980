/*
 * Feeds the two sliders of FullVideoBGMView into its bgmListener as fractions, so a progress of 50
 * becomes 0.5f. Only changes made by the user reach the listener.
 */
package com.synerix.android.lib.media.fulleditor.music.ui

import android.widget.SeekBar

/** The video's own volume slider (0..100): shows the percent and tells the listener the fraction. */
class VideoVolumeChangeListener(private val bgmView: FullVideoBGMView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // The label updates on every change, including ones set from code, so a bound starting
        // value also shows.
        bgmView.binding.tvVideoVolumeValue.text = "$progress%"
        if (fromUser) {
            // A progress of 0 counts as muted, and any other value unmutes.
            bgmView.isMuted = progress == 0
            bgmView.updateSelectedState(progress, false)
            bgmView.bgmListener?.onVideoVolumeChange(progress / 100f)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}

/** The music's volume slider (0..100): tells the listener the fraction. */
class MusicVolumeChangeListener(private val bgmView: FullVideoBGMView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Changes made from code send nothing. This slider updates no label here.
        if (fromUser) {
            bgmView.bgmListener?.onMusicVolumeChange(progress / 100f)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
