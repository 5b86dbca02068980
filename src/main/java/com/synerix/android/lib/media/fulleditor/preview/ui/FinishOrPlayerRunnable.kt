package com.synerix.android.lib.media.fulleditor.preview.ui

import android.app.Activity

/**
 * The activity must be an EditEntranceActivity for action 0 and an EditActivityExo otherwise, or
 * the cast throws.
 */
class FinishOrPlayerRunnable(
    private val activity: Activity,
    private val action: Int,
) : Runnable {

    override fun run() {
        // Action 0 finishes the entrance activity; any other action initialises the editor's player.
        if (action == 0) {
            (activity as EditEntranceActivity).finish()
        } else {
            val source = (activity as EditActivityExo).binding.player
            source.initializePlayer()
        }
    }
}
