package com.synerix.android.lib.media.fulleditor.preview.transform

/**
 * Renders the transitions of the preview while transitionEnabled; released with the preview.
 * The transition renderer itself is not part of this build.
 */
class TransitionDecoder {
    var transitionEnabled = true

    var released = false
        private set

    fun release() {
        transitionEnabled = false
        released = true
    }
}
