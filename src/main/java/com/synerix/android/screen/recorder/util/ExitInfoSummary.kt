/*
 * Builds a one-line text summary of an ApplicationExitInfo (API 30 and up) with its reason code,
 * importance and description; a null description prints as "null".
 */
package com.synerix.android.screen.recorder.util

import android.app.ApplicationExitInfo
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.R)
private class ExitInfoSummary(
    private val exitInfo: ApplicationExitInfo
) : () -> String {
    override fun invoke(): String {
        return with(exitInfo) {
            "shutdown reason, code: $reason, importance: $importance, reason: $description"
        }
    }
}
