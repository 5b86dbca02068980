package com.synerix.android.recorder.base.ad

import app.ui.base.BasePage
import com.google.android.gms.ads.AdSize

/**
 * Asks for an ad of a placement at a size, and takes the ad once it is loaded with its key (the
 * index of the slot that it fills).
 */
interface AdLoadCallback {
    fun getPlacement(): String

    fun getAdSize(): AdSize?

    fun onAdLoaded(page: BasePage, key: Int)
}
