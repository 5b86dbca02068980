package com.synerix.android.lib.recorder.util

import kotlinx.coroutines.delay
import recording.RecorderManager

/**
 * Publishes the remaining countdown value to [RecorderManager.countTime] once per second,
 * starting at [countDown]. Once it reaches zero, calls [done].
 */
internal suspend fun startCountDown(
    countDown: Int,
    done: () -> Unit,
) {
    // For countDown 3 this publishes 3, 2, 1. A value of 0 or less goes straight to done.
    for (i in countDown downTo 1) {
        RecorderManager.countTime.setValue(i)
        delay(1000L)
    }
    done()
}
