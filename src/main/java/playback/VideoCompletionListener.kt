package playback

import android.media.MediaPlayer
import com.synerix.android.lib.recorder.ui.glance.SingleVideoGlanceFragment
import com.synerix.android.recorder.base.widget.MathParentVideoView

/** A recording shorter than the preview ended: the next preview starts from its beginning. */
class VideoCompletionListener(
    private val fragment: SingleVideoGlanceFragment,
    view: MathParentVideoView,
    videoView: MathParentVideoView
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {
        fragment.position = 0
    }
}
