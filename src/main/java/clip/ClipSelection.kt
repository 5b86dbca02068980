package clip

import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData

/** The clip that the editor has selected, if any. */
class ClipSelection {
    var selectedClip: MediaSourceData? = null
}
