package com.synerix.android.lib.recorder.util

import kotlinx.coroutines.Job

/** The mic check before a recording: its timeout, and whether the check is over (set by whichever ends it first). */
internal object MicCheckState {
    const val TAG = "MicCheck"

    @Volatile
    var micAvailable: Boolean? = null

    @Volatile
    var pendingJob: Job? = null
}
