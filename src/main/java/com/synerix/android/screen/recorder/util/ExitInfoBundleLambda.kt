/*
 * Fills an analytics Bundle from an ApplicationExitInfo (API 30 and up), storing the exit reason
 * code under "reason" and the process importance under "type".
 */
package com.synerix.android.screen.recorder.util

import android.app.ApplicationExitInfo
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.R)
private class ExitInfoBundleLambda(
    private val exitInfo: ApplicationExitInfo
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("reason", exitInfo.reason.toString())
        bundle.putString("type", exitInfo.importance.toString())
    }
}
