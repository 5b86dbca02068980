package com.synerix.android.lib.recorder.ui.glance

import android.media.MediaPlayer
import androidx.lifecycle.lifecycleScope
import com.synerix.android.recorder.base.widget.MathParentVideoView
import kotlinx.coroutines.launch

/** The recording is ready: the view takes its size and its first five seconds play. */
internal class VideoPreparedListener(
    private val fragment: SingleVideoGlanceFragment,
    private val view: MathParentVideoView,
    private val videoView: MathParentVideoView
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        view.videoWidth = player.videoWidth
        view.videoHeight = player.videoHeight
        view.requestLayout()
        fragment.viewLifecycleOwner.lifecycleScope.launch { playVideoProgress(view, fragment, player, videoView) }
    }
}
