/*
 * Waits five seconds, then hides the activity's trash tips layout.
 */
package com.synerix.android.screen.recorder.ui.main

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

object HideTrashTipsTask {
    suspend fun MainActivity.hideTrashTipsAfterDelay(scope: CoroutineScope) {
        delay(5000)
        // The layout is hidden only while the passed scope is still active after the wait.
        if (scope.isActive) {
            trashTipsLayout.visibility = View.GONE
        }
    }
}
