package com.synerix.android.lib.recorder.ui.controller.floating.contract

import analytics.Analytics
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import kotlinx.coroutines.delay

suspend fun ctrlExpandedWinTakeSnapShot() {
    // Waits 250 ms before logging and dispatching; a cancel during the wait skips both.
    delay(250L)
    Analytics.logEvent("r_4_3popup_shoot")
    control.ControlDispatcher
        .lastEvent
    control.ControlDispatcher
        .dispatch(ControlEvent.TakeSnapShot, "popup", null)
}
