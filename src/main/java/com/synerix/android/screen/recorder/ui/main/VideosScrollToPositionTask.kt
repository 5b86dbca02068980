/*
 * Smoothly scrolls the videos list to a fixed position, and does nothing when the binding is gone
 * or the list is not attached.
 */
package com.synerix.android.screen.recorder.ui.main

class VideosScrollToPositionTask(
    private val fragment: VideosFragment,
    private val position: Int
) : Runnable {

    override fun run() {
        val recyclerView = fragment.binding?.rvVideos
        if (fragment.binding != null && recyclerView?.isAttachedToWindow == true) {
            recyclerView.smoothScrollToPosition(position)
        }
    }
}
