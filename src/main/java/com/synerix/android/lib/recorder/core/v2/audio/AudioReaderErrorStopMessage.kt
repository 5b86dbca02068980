/*
 * Builds the deferred log text "errorStop: " plus the exception when invoked.
 */
package com.synerix.android.lib.recorder.core.v2.audio

internal class AudioReaderErrorStopMessage(
    private val e: Exception,
) : (() -> String) {
    override fun invoke(): String {
        return "errorStop: $e"
    }
}
