/*
 * Switches the main activity between normal mode and video edit mode when a video item is
 * long-pressed.
 */
package com.synerix.android.screen.recorder.ui.main

import android.view.View

class VideoLongClickListener(
    val adapter: VideosFragment.VideoHolder,
    val fragment: VideosFragment
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        // With no fragment data, the press is left unconsumed. Otherwise it is consumed, even when
        // the activity is not a MainActivity.
        val model = adapter.mFragment.mData ?: return false
        return if (model.isEditMode.get()) {
            (fragment.activity as? MainActivity)?.switchEditMode(EditMode.Normal)
            true
        } else {
            (fragment.activity as? MainActivity)?.switchEditMode(EditMode.VideoEdit)
            true
        }
    }
}
