package com.synerix.android.lib.recorder.core

/** The parameter names of the recorder's analytics events. */
object ParamKey {
    const val WHAT = "what"
    const val EXTRA = "extra"
    const val RECORD_TIME = "record_time"
    const val ENGINE = "engine"
}
