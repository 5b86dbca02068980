/*
 * Publishes each new media item's id as a player event, then posts an ActivityTaskRunnable of type
 * 1 on the player view to handle that item's transition after 50 ms.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import event.EventValue
import app.media.listener.MediaItemTransitionListener

class MediaReadyListener(private val activity: EditActivityExo):MediaItemTransitionListener {
    override fun onMediaItemTransition(id: String) {
        val eventValue = EventValue<String>(id)
        activity.mViewModel.playerEvent.value = eventValue
        activity.binding.player.postDelayed(
            ActivityTaskRunnable(
                activity,
                id,
                1
            ), 50
        )
    }
}
