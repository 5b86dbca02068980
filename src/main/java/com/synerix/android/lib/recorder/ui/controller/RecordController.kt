package com.synerix.android.lib.recorder.ui.controller

import android.graphics.Rect
import androidx.lifecycle.MutableLiveData
import event.EventValue

/** Carries control events to whoever observes them (the app's RecordMonitor). */
object RecordController {

    val eventLiveData = MutableLiveData<EventValue<ControlEventPayload>>()

    fun broadcastControlEvent(event: ControlEvent, from: String, rect: Rect?) {
        eventLiveData.postValue(EventValue(ControlEventPayload(from, event, rect)))
    }
}
