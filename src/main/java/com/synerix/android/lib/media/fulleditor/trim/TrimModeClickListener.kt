/*
 * Handles clicks on the trim screen: mode 0 cancels trimming and any other mode switches the range
 * to SIDES. Cancelling clears trimActive, switches the host activity to the EDIT fragment, and
 * then calls cancelTrim if the media view reference is still alive. The SIDES path updates the
 * selection state of the two widgets, records SIDES on the media source data, and resets the seek
 * bar's range before setting its mode.
 */
package com.synerix.android.lib.media.fulleditor.trim

import android.view.View

import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.preview.model.TrimMode
import com.synerix.android.lib.media.fulleditor.trim.widget.RangeSeekBarContainer

import host.EditFragmentController
import navigation.EditArgs

class TrimModeClickListener(private val fragment: VideoTrimFragment, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val viewModel = fragment.sharedViewModel()
                viewModel.trimActive.value = false
                val args = EditArgs()
                args.source = "trim_fragment"
                (fragment.activity as? EditFragmentController)?.let {
                    it.switchFragment(EditFragmentId.EDIT, args)
                }

                (fragment.mediaViewRef?.get())?.let {
                    val mediaView = it
                    fragment.editMainModel().playerHelper.cancelTrim(mediaView, fragment.editMainModel())
                }
            }

            else -> {
                // The range frame is shown unselected and the time text selected, which marks
                // SIDES as the current choice.
                fragment.trimBinding.rangeFrame.isSelected = false
                fragment.trimBinding.timeText.isSelected = true
                fragment.mediaSourceData?.trimMode = TrimMode.SIDES
                fragment.rangeSeekBar?.apply {
                    resetRange(RangeSeekBarContainer.Mode.SIDES)
                    setMode(RangeSeekBarContainer.Mode.SIDES)
                }
            }
        }
    }
}
