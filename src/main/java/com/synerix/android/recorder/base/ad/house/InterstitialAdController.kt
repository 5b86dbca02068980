package com.synerix.android.recorder.base.ad.house

/** A house ad whose picture loads: it is handed the cached picture, or reset when that failed. */
interface InterstitialAdController {
    fun reset()

    fun onLoaded(uri: String)
}
