package repository

import app.editor.VideoEditImpl
import clip.ClipSelection
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData

/**
 * The clips of an edit, in timeline order, and the one that is selected: those of the edit store
 * that the edit states (crop, trim, ...) work on.
 */
class EditRepository(val videoEdit: VideoEditImpl = VideoEditImpl(2)) {
    val clipSelection = ClipSelection(videoEdit)

    fun getClips(): List<MediaSourceData> = videoEdit.getAllMediaSourceData()

    fun getSources(): List<MediaSourceData> = getClips()

    /** The clips that an export takes: all of them, in order. */
    fun getSaveSources(): ArrayList<MediaSourceData> = videoEdit.getAllMediaSourceData()

    fun findClip(id: String): MediaSourceData? = getClips().find { it.id == id }

    /** The clip before the one with this id, or null for the first or an unknown id. */
    fun getPreviousSource(id: String): MediaSourceData? = videoEdit.getPreviousMediaSource(id)

    fun getLastSource(): MediaSourceData? = getClips().lastOrNull()

    fun getSelectedSource(): MediaSourceData? = clipSelection.selectedClip

    /** The selected clip, else the first one. */
    fun getCurrentClip(): MediaSourceData? = clipSelection.selectedClip ?: getClips().firstOrNull()
}
