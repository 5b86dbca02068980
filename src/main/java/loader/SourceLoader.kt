package loader

import com.synerix.android.lib.media.fulleditor.preview.SizeChangeListener

/** Loads the clips into the player and reports the video size. */
interface SourceLoader {
    var sizeChangeListener: SizeChangeListener?
}
