package com.synerix.android.lib.media.fulleditor.preview.transform

/** Holds the transition that the preview plays now: the clip it leaves and its span. */
class TransitionProcessor {
    @Volatile
    var range: TransformRange? = null
}
