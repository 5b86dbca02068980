package com.synerix.android.lib.recorder.ui.controller

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.roundToInt
import androidx.lifecycle.MutableLiveData
import event.EventValue

/** Carries control events to whoever observes them (the app's RecordMonitor). */
object RecordController {

    val eventLiveData = MutableLiveData<EventValue<ControlEventPayload>>()

    /** A region picked as fractions of the screen (RecordCropActivity) goes on in the screen's pixels. */
    fun broadcastControlEvent(event: ControlEvent, from: String, region: RectF) {
        val metrics = Resources.getSystem().displayMetrics
        val w = metrics.widthPixels
        val h = metrics.heightPixels
        val rect = Rect((region.left * w).roundToInt(), (region.top * h).roundToInt(), (region.right * w).roundToInt(), (region.bottom * h).roundToInt())
        broadcastControlEvent(event, from, rect)
    }

    fun broadcastControlEvent(event: ControlEvent, from: String, rect: Rect?) {
        eventLiveData.postValue(EventValue(ControlEventPayload(from, event, rect)))
    }
}
