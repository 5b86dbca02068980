/*
 * Turns user drags of the duration seek bar into a new maximum duration for the edited media. On
 * each change it recomputes maxDuration, shows it in seconds in infoText, replaces the source's
 * ranges with a single range from 0 to that value, and lets the current edit state refresh the
 * bound view.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.widget.SeekBar
import com.synerix.android.lib.media.editor.bean.Range
import edit.preview.MediaEditState
import java.util.Locale

class DurationSeekListener(
    private val fragment: DurationFragment
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(p0: SeekBar?, p1: Int, fromUser: Boolean) {
        // Changes made from code are ignored, so setting the bar programmatically doesn't rewrite
        // the ranges.
        if (fromUser) {
            val progress = p0?.progress
            fragment.mediaSourceData?.run {

                fragment.editViewModel.apply {
                        // 进度为空时保持原时长
                        maxDuration = progress?.times(defaultRotation)?.plus(1000) ?: maxDuration
                        // maxDuration is in milliseconds: progress 4 with defaultRotation 1000
                        // gives 4*1000+1000 = 5000, shown as 5.0s.
                        infoText.set(
                            String.format(
                                Locale.US,
                                "%.1fs",
                                (maxDuration) / 1E3f
                            )
                        )
                        this@run.setRanges(mutableListOf(Range(0, maxDuration)))

                    }

            }
            fragment.viewRef?.get()?.let {
                val editState = fragment.mainModel.videoEdit.editState as MediaEditState?
                editState?.onEditStateChanged(
                    it,
                    fragment.mainModel
                )
            }
        }
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {
    }

    override fun onStopTrackingTouch(p0: SeekBar?) {
    }

}
