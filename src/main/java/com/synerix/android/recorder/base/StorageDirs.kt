package com.synerix.android.recorder.base

import android.os.Environment

/** The public directories that saved media go to (in the app's folder of each). */
object StorageDirs {
    @JvmField
    val EXTERNAL_PUBLIC_DIR: String = Environment.DIRECTORY_MOVIES
    @JvmField
    val GIF_DIR: String = Environment.DIRECTORY_PICTURES
    @JvmField
    val MP3_DIR: String = Environment.DIRECTORY_MUSIC
}
