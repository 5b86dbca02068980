package com.synerix.android.recorder.base

import android.content.Context

/** Free space where media are saved, in KB. */
object StorageSpaceUtils {
    @JvmStatic
    fun getAvailableStorage(context: Context): Long = StorageUtils.getAvailableStorage(context)
}
