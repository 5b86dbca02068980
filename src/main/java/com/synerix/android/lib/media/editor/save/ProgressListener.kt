package com.synerix.android.lib.media.editor.save

/** Told how far a trim has come (percent) and when it is done. */
interface ProgressListener {
    fun onProgress(progress: Int)
    fun onComplete()
}
