package com.synerix.android.recorder.base

import android.os.Environment
import appcontext.AppContextHolder

/** Recorder-wide settings read by the media pages. */
object RecorderConfig {
    /** Where screenshots are saved: the app's Pictures folder on external storage. */
    val imageDir: String?
        get() = AppContextHolder.application.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path

    /** Why the home screen was last opened ("after_fix" once a video was repaired). */
    @JvmField
    var realHomeReason: String = ""
}
