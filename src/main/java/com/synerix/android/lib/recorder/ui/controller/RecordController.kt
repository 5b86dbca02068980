package com.synerix.android.lib.recorder.ui.controller

import android.graphics.RectF
import androidx.lifecycle.MutableLiveData
import event.EventValue

/** Carries control events to whoever observes them (the app's RecordMonitor). */
object RecordController {

    val eventLiveData = MutableLiveData<EventValue<ControlEventPayload>>()

    /** [rect]: the part of the screen to record, as fractions of it (null for all of it). */
    fun broadcastControlEvent(event: ControlEvent, from: String, rect: RectF?) {
        eventLiveData.postValue(EventValue(ControlEventPayload(from, event, rect)))
    }

    fun dispatch(event: ControlEvent, from: String, rect: RectF?) = broadcastControlEvent(event, from, rect)
}
