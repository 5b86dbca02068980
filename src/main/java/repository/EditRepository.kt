package repository

import clip.ClipSelection
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData

/** The clips of an edit, in timeline order, and the one that is selected. */
class EditRepository {
    private val clips = mutableListOf<MediaSourceData>()

    val clipSelection = ClipSelection()

    fun getClips(): List<MediaSourceData> = clips

    fun getSources(): List<MediaSourceData> = clips

    /** The clips that an export takes: all of them, in order. */
    fun getSaveSources(): ArrayList<MediaSourceData> = ArrayList(clips)

    fun findClip(id: String): MediaSourceData? = clips.find { it.id == id }

    /** The clip before the one with this id, or null for the first or an unknown id. */
    fun getPreviousSource(id: String): MediaSourceData? {
        val index = clips.indexOfFirst { it.id == id }
        return if (index > 0) clips[index - 1] else null
    }

    fun getLastSource(): MediaSourceData? = clips.lastOrNull()

    fun getSelectedSource(): MediaSourceData? = clipSelection.selectedClip

    /** The selected clip, else the first one. */
    fun getCurrentClip(): MediaSourceData? = clipSelection.selectedClip ?: clips.firstOrNull()
}
