/*
 * Requests a banner-sized ad for the "edit" placement and, once it loads, publishes the container,
 * ad and id as a Triple on the activity's ad events, the shape AdContainerObserver consumes.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.base.BasePage
import com.synerix.android.recorder.base.ad.AdLoadCallback
import com.google.android.gms.ads.AdSize

class BannerAdCallback(private val activity: EditActivityExo, container: FrameLayout) : AdLoadCallback {
    private val container: ViewGroup = container

    override fun onAdLoaded(ad: BasePage, id: Int) {
        activity.adEvents.value.value = Triple(container, ad, id)
    }

    override fun getPlacement(): String {
        return "edit"
    }

    override fun getAdSize(): AdSize {
        return AdSize.BANNER
    }
}
