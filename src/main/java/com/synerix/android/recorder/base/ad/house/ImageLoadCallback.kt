package com.synerix.android.recorder.base.ad.house

/** Hears whether a house ad's picture is in the cache. */
interface ImageLoadCallback {
    fun imageLoaded(path: String)

    fun loadFailed()
}
