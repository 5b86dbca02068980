package com.synerix.android.lib.recorder.util

import android.content.Context
import com.synerix.android.lib.recorder.impl.RecordParams
import com.synerix.android.recorder.base.RecLogger

/**
 * Hands a checked recording request to the recording engine. The engine is not part of this
 * build, so the requests are logged and go no further.
 */
object RecordActionWrapper {

    fun startRecord(context: Context, params: RecordParams) {
        RecLogger.info("RecordActionWrapper") { "startRecord: $params (no recording engine in this build)" }
    }

    /** Ends the countdown and starts at once. */
    fun startImmediately(context: Context) {
        RecLogger.info("RecordActionWrapper") { "startImmediately (no recording engine in this build)" }
    }
}
