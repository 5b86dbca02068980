package com.synerix.android.lib.recorder.util

import analytics.Analytics
import androidx.camera.core.impl.utils.executor.h_2
import com.synerix.android.lib.media.fulleditor.convert.ProcessDuration
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import org.json.JSONException
import remoteconfig.ConfigContainer
import remoteconfig.ParameterHandler

/**
 * Waits for the mic detection timeout from remote config (at least 800 ms). When it expires,
 * marks the mic check as finished with invalid audio and runs the pending recording action.
 */
internal suspend fun runMicCheckTimeout(
    audioValid: Ref.ObjectRef<Boolean>,
    pendingAction: () -> Unit,
) {
    val handler = h_2.r().h
    val activatedTimeout = handler.activatedConfigs.blockingGet().readLong("mic_detection_timeout")
    var wait = if (activatedTimeout != null) {
        // Listeners are notified only when the activated value is used, not when the default is
        // used.
        handler.notifyListeners("mic_detection_timeout", handler.activatedConfigs.blockingGet())
        activatedTimeout
    } else {
        handler.defaultConfigs.blockingGet().readLong("mic_detection_timeout") ?: run {
            ParameterHandler.logParameterMissing("mic_detection_timeout", "Long")
            0L
        }
    }
    // A missing key gives 0 here, so both a missing value and a small one are raised to 800 ms. A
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

    Analytics.logEvent("dev_on_recorder_audio_check_stuck", ProcessDuration(wait, 6))
}

/** Reads [key] as a long from the config values, or null if there are none or the value is missing. */
private fun ConfigContainer?.readLong(key: String): Long? =
    if (this == null) {
        null
    } else {
        try {
            // getLong throws JSONException for a missing or non-numeric key. That becomes null, so
            // the default config is tried next.
            configs.getLong(key)
        } catch (e: JSONException) {
            null
        }
    }
