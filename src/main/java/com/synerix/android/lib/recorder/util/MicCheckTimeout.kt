package com.synerix.android.lib.recorder.util

import analytics.Analytics
import com.synerix.android.recorder.base.RRemoteConfigUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/**
 * Waits for the mic detection timeout from remote config (at least 800 ms). When it expires,
 * marks the mic check as finished with invalid audio and runs the pending recording action.
 */
internal suspend fun runMicCheckTimeout(
    audioValid: Ref.ObjectRef<Boolean>,
    pendingAction: () -> Unit,
) {
    // The remote value, or its in-app default.
    var wait = RRemoteConfigUtil.getRemoteConfig().getLong("mic_detection_timeout")
    // A missing key gives 0, so both a missing value and a small one are raised to 800 ms. A
    // remote value of 300 waits 800 ms.
    if (wait < 800L) {
        wait = 800L
    }
    delay(wait)
    MicCheckState.pendingJob = null
    audioValid.element = false
    // Setting micAvailable makes a probe that finishes later return early, so pendingAction does
    // not run twice.
    MicCheckState.micAvailable = true
    pendingAction()

    Analytics.logEvent("dev_on_recorder_audio_check_stuck") { putLong("duration", wait) }
}
