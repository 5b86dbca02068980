// Stand-in for the in-house ad loader that the app's screens ask for an ad of a placement: every
// placement has one plain placeholder ad, a view marked "Ad" put into the caller's container.
package com.synerix.android.recorder.base.ad

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import app.ui.base.BasePage

class AdShow(
    private val activity: Activity,
    private val adPlacement: List<String>,
    private val enableTimeControl: List<Int>,
    private val listener: Any? = null,
    private val code: Int = 0
) {
    fun getLoadedAd(show: Boolean): BasePage? = PlaceholderAd(activity, adPlacement.firstOrNull().orEmpty())

    fun getReadyAd(show: Boolean): BasePage? = getLoadedAd(show)

    /** Loads an ad for the callback's placement: the placeholder is ready at once, in slot 0. */
    fun loadAd(callback: AdLoadCallback) {
        callback.onAdLoaded(PlaceholderAd(activity, callback.getPlacement()), 0)
    }

    /** The placeholder ad page: a text "Ad" filling the container. */
    private class PlaceholderAd(private val activity: Activity, private val placement: String) : BasePage() {
        override fun onAttach(activity: Activity) {}

        override fun addView(contentView: ViewGroup, params: ViewGroup.LayoutParams?) {
            dispatchTouch(contentView, 0)
        }

        override fun dispatchTouch(pageView: ViewGroup, code: Int): Boolean {
            pageView.removeAllViews()
            pageView.addView(TextView(activity).apply {
                text = "Ad"
                gravity = Gravity.CENTER
            })
            return true
        }

        override fun getTitle(): String = placement
    }
}
