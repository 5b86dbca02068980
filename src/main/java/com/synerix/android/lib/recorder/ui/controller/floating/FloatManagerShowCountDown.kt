package com.synerix.android.lib.recorder.ui.controller.floating

import analytics.Analytics
import com.synerix.android.lib.recorder.impl.EventParams
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

suspend fun showCountDownTimeout(
    onCountDown: () -> Unit,
    pendingJob: Ref.ObjectRef<Job?>,
    timeout: Ref.BooleanRef
) {
    // Runs the callback, logs, then clears pendingJob and sets timeout, so timeout reads true only
    // after onCountDown has returned. Cancelling during the delay skips all of it.
    delay(2 * 1000L)
    onCountDown()
    Analytics.logEventWithParams("dev_illegal_countdown_state", EventParams(3))
    pendingJob.element = null
    timeout.element = true
}
