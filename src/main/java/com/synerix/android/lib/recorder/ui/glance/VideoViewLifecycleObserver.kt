/*
 * Ties a video view to its host's lifecycle. Playback resumes on start and pauses on stop. On
 * destroy, the view's prepared, completion and error listeners are cleared and the observer
 * unregisters itself.
 */
package com.synerix.android.lib.recorder.ui.glance

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.synerix.android.recorder.base.widget.MathParentVideoView

class VideoViewLifecycleObserver(
    private val videoView: MathParentVideoView
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> videoView.resume()
            Lifecycle.Event.ON_STOP -> videoView.pause()
            // Clearing the listeners drops their references to the fragment, and removing the
            // observer stops events from reaching a destroyed view.
            Lifecycle.Event.ON_DESTROY -> {
                videoView.setOnErrorListener(null)
                videoView.setOnPreparedListener(null)
                videoView.setOnCompletionListener(null)
                source.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }
}
