package com.synerix.android.lib.recorder.util

/**
 * Recorder settings for debugging. Zero leaves the normal behaviour in place.
 */
object RecordDebugMonitor {
    /** A cap on the size of one recorded file, in units of 1024 bytes. */
    @JvmField
    var maxFileSize = 0L
}
