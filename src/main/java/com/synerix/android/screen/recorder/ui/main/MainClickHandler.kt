/*
 * One click listener that routes by clickId and casts target to the type each id expects. It uses
 * the activity for the storage permission request, an EditText for the search box, and a
 * VideosFragment.VideoItemHandler for any other id.
 */
package com.synerix.android.screen.recorder.ui.main

import android.widget.EditText

class MainClickHandler(
    private val target: Any,
    private val clickId: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (clickId) {
            TASK_ID_ACTION_STORAGE -> {
                val activity = target as MainActivity
                activity.requestStoragePermission()
            }

            TASK_ID_CLICK_SEARCH_VIEW -> {
                val searchView = target as EditText
                // Only a tap on an unfocused search box focuses it and selects all its text; taps
                // while it is focused do nothing here.
                if (!searchView.isFocused) {
                    searchView.requestFocusFromTouch()
                    searchView.selectAll()
                }
            }

            else -> {
                val viewHandler = target as VideosFragment.VideoItemHandler
                // Nothing happens when the fragment has no selected video.
                viewHandler.fragment.selectedVideo?.let {
                    viewHandler.listener.onVideoClick(v, it)
                }
            }
        }
    }

    companion object {
        const val TASK_ID_ACTION_STORAGE = 0
        const val TASK_ID_CLICK_SEARCH_VIEW = 1
        const val TASK_ID_VIDEO_HANDLER_CLICK = 2
    }
}
