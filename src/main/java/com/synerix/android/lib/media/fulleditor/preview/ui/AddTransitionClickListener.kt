/*
 * Handles a tap that opens transition editing for one clip: clips under 1400 ms get a long toast
 * and nothing else; longer clips put the fragment into the "transition" state and refresh the
 * media list.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.view.View
import android.widget.Toast
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * 点击显示转场Fragment
 */
class AddTransitionClickListener(
    private val fragment: EditFragment,
    private val mediaSource: MediaSourceData?
) : View.OnClickListener {


    override fun onClick(v: View) {
        // Both the passed source and the copy found by id must reach 1400 ms. A null source, or
        // one missing from the edit model, counts as 0 ms, so it takes the toast path.
        val duration = if (mediaSource?.duration ?: 0L < 1400L ||
            (fragment.editMainModel.videoEdit.findMediaSourceById(
                mediaSource?.id ?: ""
            )?.duration
                ?: 0L) < 1400L
        ) {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.vidma_shortest_video_duration),
                Toast.LENGTH_LONG
            ).show()
            return
        } else {
            true
        }

        if (duration) {
            EditFragment.applyEditState(fragment, "transition", mediaSource)
            fragment.mBinding.mediaList.adapter?.notifyDataSetChanged()
        }
    }
}
