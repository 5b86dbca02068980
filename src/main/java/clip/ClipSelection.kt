package clip

import app.editor.VideoEditImpl
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData

/** The clip that the editor has selected, if any: the current item of the edit store. */
class ClipSelection(private val videoEdit: VideoEditImpl) {
    var selectedClip: MediaSourceData?
        get() = videoEdit.getCurrentMediaSource()
        set(value) {
            if (value == null) videoEdit.editStore.currentItemKey = null else videoEdit.selectMedia(value.id)
        }
}
