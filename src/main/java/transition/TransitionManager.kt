package transition

import android.util.Range
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.lib.media.fulleditor.preview.transform.TransitionBean
import repository.EditRepository

/** The transitions between the clips of an edit: one bean per cut, and the one being edited. */
class TransitionManager {
    val transitions = mutableListOf<TransitionBean>()

    var selectedTransition: TransitionBean? = null

    /**
     * A transition belongs to the clip that follows the cut at startOffset (ms on the timeline)
     * and spans up to TRANSITION_MS, split over the end of the previous clip and the start of
     * this one, each side at most half of that clip.
     */
    fun setupTransition(bean: TransitionBean, previous: MediaSourceData, data: MediaSourceData,
        startOffset: Long) {
        val half = minOf(TRANSITION_MS / 2, previous.getPlayDurationMs() / 2,
            data.getPlayDurationMs() / 2)
        bean.mediaId = data.id
        bean.videoTimeRange = Range(startOffset - half, startOffset + half)
        bean.realTimeRange = Range(startOffset - half, startOffset + half)
    }

    /** Keeps the transitions whose clip is still in the edit and has a clip before it. */
    fun applyTransitions(repository: EditRepository, model: EditMainModel) {
        transitions.retainAll { repository.getPreviousSource(it.mediaId) != null }
        if (selectedTransition !in transitions) {
            selectedTransition = null
        }
    }

    companion object {
        const val TRANSITION_MS = 1000L
    }
}
