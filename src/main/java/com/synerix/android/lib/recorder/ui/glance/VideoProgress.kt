/*
 * Drives the timed preview, keeping the fragment's stored position in step while a suspended loop
 * counts down.
 */
package com.synerix.android.lib.recorder.ui.glance

import android.media.MediaPlayer
import com.synerix.android.recorder.base.widget.MathParentVideoView
import kotlinx.coroutines.delay
import kotlin.math.min

// Plays the preview up to the five-second mark, then pauses; stops early if the view changed.
internal suspend fun playVideoProgress(
    view: MathParentVideoView,
    fragment: SingleVideoGlanceFragment,
    player: MediaPlayer,
    videoView: MathParentVideoView
) {
    val videoDuration = view.duration
    // The saved position is clamped so the seek below never targets a point past the end.
    fragment.position = min(fragment.position, videoDuration)
    val pos = fragment.position
    if (pos > 0) {
        player.seekTo(pos)
    }
    // With a position of 1200 and a duration of 8000, remaining is 5000 - 1200 = 3800, so 76 ticks
    // of 50 ms run before the pause.
    var remaining = min(5000, videoDuration) - fragment.position
    val hash = videoView.hashCode()
    while (remaining > 0) {
        if (hash != videoView.hashCode()) {
            return
        }
        delay(50)
        remaining -= 50
        fragment.position = min(fragment.position + 50, videoDuration)
    }
    videoView.pause()
}
