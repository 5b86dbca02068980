package playback

import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import source.SourcePlayer
import java.lang.ref.WeakReference

/**
 * The edit model's player: the editor's preview view, held weakly so that the model does not keep
 * the screen alive; once the view is gone every call does nothing. [flags] is kept as the screen
 * passes it.
 */
class EditInnerController(private val viewRef: WeakReference<ExoMediaView>, val flags: Int) : SourcePlayer {
    private val view: ExoMediaView? get() = viewRef.get()

    val currentPosition: Long
        @JvmName("currentPositionValue") get() = getCurrentPosition()

    override fun pause() {
        view?.pause()
    }

    override fun start() {
        view?.start()
    }

    override fun resume() {
        view?.start()
    }

    override fun release() {
        view?.release()
    }

    override fun isPlaying() = view?.isPlaying() ?: false

    /** Stopped inside the timeline: neither playing, nor at its start, nor at its end. */
    override fun isPaused(): Boolean {
        val v = view ?: return false
        return !v.isPlaying() && !v.isCompleted() && v.getCurrentPosition() > 0L
    }

    override fun getDuration() = view?.getDuration() ?: 0L

    override fun getCurrentPosition() = view?.getCurrentPosition() ?: 0L

    override fun seekTo(time: Long) {
        view?.seekTo(time, false, true)
    }

    override fun seek(time: Long, isEnd: Boolean, resume: Boolean) {
        view?.seekTo(time, resume, isEnd)
    }

    override fun scrubTo(time: Long, exact: Boolean) {
        view?.seekTo(time, false, exact)
    }

    override fun reset() {
        view?.prepare()
    }

    /** The preview draws its frame again (a filter changed). */
    fun refresh() {
        view?.requestRender()
    }
}
