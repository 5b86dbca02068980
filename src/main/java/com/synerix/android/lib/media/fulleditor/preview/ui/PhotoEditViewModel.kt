package com.synerix.android.lib.media.fulleditor.preview.ui

import androidx.lifecycle.ViewModel

internal class PhotoEditViewModel : ViewModel() {

    /**
     * Observers get null until a first state is posted.
     */
    val pageState = androidx.lifecycle.MutableLiveData<PageState>()
    val bitmap = androidx.lifecycle.MutableLiveData<android.graphics.Bitmap>()

    enum class PageState {
        Edit,
        Progress,
        ProgressDone,
        Done,
        Finish
    }
}
