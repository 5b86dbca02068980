package com.synerix.android.recorder.base

import android.os.Environment
import appcontext.AppContextHolder

/** Where the recorder saves its videos: the app's Movies folder on external storage. */
object RecordStorage {
    val rootDirs: List<String>
        get() = listOfNotNull(
            AppContextHolder.application.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.path
        )
}
