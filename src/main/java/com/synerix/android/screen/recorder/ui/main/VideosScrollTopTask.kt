/*
 * Jumps the videos list to its first item without animation, but only when the binding exists, the
 * list is attached and its adapter holds at least one item.
 */
package com.synerix.android.screen.recorder.ui.main

class VideosScrollTopTask(private val fragment: VideosFragment) : Runnable {
    override fun run() {
        val recyclerView = fragment.binding?.rvVideos
        var itemCount = 0
        if (fragment.binding != null && recyclerView?.isAttachedToWindow == true) {
            itemCount = recyclerView.adapter?.itemCount ?: 0
        }
        if (itemCount > 0) {
            recyclerView!!.scrollToPosition(0)
        }
    }
}
