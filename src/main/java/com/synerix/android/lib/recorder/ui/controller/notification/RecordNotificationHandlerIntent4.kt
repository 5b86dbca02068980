/*
 * Waits 400 ms, then broadcasts a TakeSnapShot control event with source "notification" and a null
 * third argument.
 */
package com.synerix.android.lib.recorder.ui.controller.notification

import com.synerix.android.lib.recorder.ui.controller.ControlEvent

import com.synerix.android.lib.recorder.ui.controller.RecordController

import kotlinx.coroutines.delay

internal suspend fun recordNotificationHandlerIntent4() {
    delay(400)
    RecordController.broadcastControlEvent(ControlEvent.TakeSnapShot, "notification", null)
}
