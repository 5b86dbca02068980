/*
 * Waits 400 ms, then broadcasts a TakeSnapShot control event marked as coming from the
 * notification.
 */
package com.synerix.android.lib.recorder.ui.controller.notification

import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import kotlinx.coroutines.delay

suspend fun handleIntentSnapShot() {
    delay(400)
    RecordController.broadcastControlEvent(ControlEvent.TakeSnapShot, "notification", null)
}
