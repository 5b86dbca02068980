package transition

import android.util.Range
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.lib.media.fulleditor.preview.transform.TransitionBean
import app.editor.VideoEditImpl
import com.synerix.android.lib.media.fulleditor.preview.transform.TransitionMapper
import com.synerix.android.lib.media.fulleditor.preview.ui.TransitionResType
import repository.EditRepository

/** The transitions between the clips of an edit: one bean per cut, and the one being edited. */
class TransitionManager {
    val transitions = mutableListOf<TransitionBean>()

    var selectedTransition: TransitionBean? = null

    var selected: TransitionBean?
        get() = selectedTransition
        set(value) {
            selectedTransition = value
        }

    /** The transition into the clip with this id; a clip without one gets a NONE bean. */
    fun findTransition(mediaId: String): TransitionBean =
        transitions.find { it.mediaId == mediaId } ?: TransitionBean().also { it.mediaId = mediaId }

    /**
     * Builds the transitions again from the clips' transition types: each clip after the first
     * with a type other than NONE has one at the cut before it.
     */
    fun refreshTransition(videoEdit: VideoEditImpl, model: EditMainModel) {
        transitions.clear()
        var offset = 0L
        var previous: MediaSourceData? = null
        for (data in videoEdit.getAllMediaSourceData()) {
            val resType = TransitionMapper.toResType(data.transitionType)
            if (previous != null && resType != TransitionResType.NONE) {
                val bean = TransitionBean().apply {
                    this.resType = resType
                    transitionName = resType.transitionName
                }
                setupTransition(bean, previous, data, offset)
                transitions.add(bean)
            }
            offset += data.getPlayDurationMs()
            previous = data
        }
        if (selectedTransition !in transitions) selectedTransition = null
    }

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
