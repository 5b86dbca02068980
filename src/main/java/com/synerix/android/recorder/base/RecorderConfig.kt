package com.synerix.android.recorder.base

import android.os.Environment
import appcontext.AppContextHolder

/** Recorder-wide settings read by the media pages. */
object RecorderConfig {
    /** Where screenshots are saved: the app's Pictures folder on external storage. */
    val imageDir: String?
        get() = AppContextHolder.application.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path

    /** Where GIFs are saved: the GIF folder in the app's Pictures folder. */
    val gifDir: String?
        get() = AppContextHolder.application.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path?.let { "$it/GIF" }

    /** Where MP3s are saved: the app's Music folder on external storage. */
    val mp3Dir: String?
        get() = AppContextHolder.application.getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.path

    /** Why the home screen was last opened ("after_fix" once a video was repaired). */
    @JvmField
    var realHomeReason: String = ""
}
