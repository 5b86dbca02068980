/*
 * Handles a tap on one grid cell. It reads the item and the shared view model back from the
 * holder's binding, and does nothing if either of them or the list is null. GIF and MP3 keep at
 * most one selection; other types toggle freely.
 */
package com.synerix.android.lib.media.fulleditor.preview.selector

import android.view.View
import com.synerix.android.recorder.storage.media.MediaType

class ItemClickListener(
    private val holder: VideoSelectorFragment.MediaViewHolder,
    private val fragment: VideoSelectorFragment,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val binding = holder.binding
        val mediaWrapperContract = binding.media ?: return
        val viewModel = binding.selector ?: return
        val mediaList = viewModel.mediaList.value ?: return
        if (fragment.mediaType == MediaType.GIF || fragment.mediaType == MediaType.MP3) {
            // Single choice: deselect the previously selected item before toggling this one.
            for ((i, mediaWrapperContract1) in mediaList.withIndex()) {
                // The loop stops at the first hit, since single choice leaves at most one other
                // selected item. If the tapped item was itself selected, the toggle below clears
                // it and leaves none.
                if (i != position && viewModel.isSelected(mediaWrapperContract1)) {
                    viewModel.toggleSelection(mediaWrapperContract1.uniqueId())
                    fragment.mBinding.recyclerView.adapter?.notifyItemChanged(i)
                    break
                }
            }
            viewModel.toggleSelection(mediaWrapperContract.uniqueId())
            fragment.mBinding.recyclerView.adapter?.notifyItemChanged(position)
            return
        }

        viewModel.toggleSelection(mediaWrapperContract.uniqueId())
        // Rebinding every still-selected row renumbers their labels: with A at 1 and B at 2,
        // deselecting A rebinds B to show 1.
        mediaList.forEachIndexed { i, media ->
            if (i == position || viewModel.isSelected(media)) {
                fragment.mBinding.recyclerView.adapter?.notifyItemChanged(i)
            }
        }
    }
}
