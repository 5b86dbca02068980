package com.synerix.android.lib.media.fulleditor.preview.ui

import android.view.View

class ActionClickListener(private val activity: EditActivityExo, private val action: Int) :
    View.OnClickListener {

    /**
     * For any action other than 0 the clicked view must be non-null, or v!! throws.
     */
    override fun onClick(v: View?) {
        // Action 0 clears the sticker frame; any other action is forwarded to the view model.
        when (action) {
            0 -> activity.binding.stickerFrame.removeAllViews()
            else -> activity.mViewModel.onViewClicked(v!!)
        }
    }
}
