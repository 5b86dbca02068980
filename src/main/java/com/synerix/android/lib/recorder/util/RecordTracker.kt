package com.synerix.android.lib.recorder.util

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Why the last recording failed to start (0: it did not fail), handed to the crash reports. */
object RecordTracker {
    @Volatile
    var failure = 0

    fun markFailure(code: Int) {
        failure = code
    }

    /** Puts the outcome of the last start in the crash keys, then clears it for the next one. */
    fun refresh(context: Context) {
        FirebaseCrashlytics.getInstance().setCustomKey("record_start_failure", failure)
        failure = 0
    }
}
