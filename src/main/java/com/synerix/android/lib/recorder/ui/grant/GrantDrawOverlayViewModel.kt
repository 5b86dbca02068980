package com.synerix.android.lib.recorder.ui.grant

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import event.EventValue

/**
 * The draw-over-apps request: allow posts [grantEvent] (2, the overlay permission), close posts
 * [closeEvent]; the hosting screen acts on them.
 */
class GrantDrawOverlayViewModel(val finishOnAllow: Boolean = false) : ViewModel() {
    val grantEvent = MutableLiveData<EventValue<Int>>()
    val closeEvent = MutableLiveData<EventValue<Boolean>>()

    fun onCloseClick() {
        closeEvent.value = EventValue(true)
    }
}
