package com.synerix.android.lib.media.fulleditor.preview.ui

import android.view.View

/** The crop panel's buttons: 0 cancels the crop, 1 keeps it, 2 plays or pauses the preview. */
class CropClickListener(private val fragment: CropFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> FragmentClickListener(fragment, 0).onClick(v)
            1 -> EditClickListener(fragment, 0).onClick(v)
            else -> fragment.mainModel.onPlayClick(v)
        }
    }
}

/** The crop window follows the preview's size and the clip's crop, under the panel's name for it. */
typealias CropViewObserver = CropObserver
