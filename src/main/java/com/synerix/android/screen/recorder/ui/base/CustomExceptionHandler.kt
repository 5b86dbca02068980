package com.synerix.android.screen.recorder.ui.base

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.recorder.base.RecLogger

/**
 * Logs an uncaught exception with the recorder state of the moment, then hands it on to the
 * handler that was the default before, which ends the process as usual.
 */
class CustomExceptionHandler(
    private val context: Context,
    private val previous: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        runCatching {
            FirebaseCrashlytics.getInstance().setCustomKey("recordState", ScreenRecorder.recordState.toString())
            RecLogger.error("CustomExceptionHandler", { "uncaught in ${thread.name} (${context.packageName})" }, throwable)
        }
        previous?.uncaughtException(thread, throwable)
    }
}
