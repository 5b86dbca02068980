/*
 * Before running the callback, it waits up to 2000 ms for an existing service to signal foreground
 * after RecorderImpl.exit. On timeout, or when no service exists, it continues anyway.
 */
package com.synerix.android.lib.recorder.impl

import analytics.Analytics
import android.app.Activity
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun startRecordServiceWithForeground(
    activity: Activity,
    onServiceForeground: () -> Unit
) {
    withTimeoutOrNull(2000) {
        if (RecorderImpl.recorderService != null) {
            // Suspends until the continuation passed to ForegroundCallback is resumed; the timeout
            // cancels it otherwise.
            suspendCancellableCoroutine<Unit> {
                RecorderImpl.recorderService?.onServiceForegroundCallback = ForegroundCallback(it)
                RecorderImpl.exit(activity)
            }
        } else {
            Analytics.logEvent("dev_restart_foreground_service") {}
        }
    }
    RecorderImpl.runWhenForeground(activity) {
        onServiceForeground()
    }
}
