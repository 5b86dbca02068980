package com.synerix.android.lib.media.fulleditor.preview.ui

import androidx.lifecycle.ViewModel

class PhotoEditViewModel() : ViewModel() {
    /** The photo editor makes its own model. */
    constructor(activity: PhotoEditActivity) : this()

    /**
     * Observers get null until a first state is posted.
     */
    val pageState = androidx.lifecycle.MutableLiveData<PageState>()
    val bitmap = androidx.lifecycle.MutableLiveData<android.graphics.Bitmap>()

    /** The photo as edited so far, under the names that the editor's actions use. */
    val brushBitmap get() = bitmap
    val bitmapState get() = bitmap

    enum class PageState {
        Edit,
        Progress,
        ProgressDone,
        Done,
        Finish
    }
}
