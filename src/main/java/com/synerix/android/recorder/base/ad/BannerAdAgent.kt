package com.synerix.android.recorder.base.ad

import android.app.Activity

/** Loads the banner of a screen's placement; the screen's callback takes it once loaded. */
class BannerAdAgent(private val activity: Activity, private val callback: AdLoadCallback) {
    fun load() {
        AdShow(activity, listOf(callback.getPlacement()), listOf(4)).loadAd(callback)
    }
}
