package com.synerix.android.admob.ad

import adconfig.ToastUtils
import adplacement.AdPlacementUtil
import advalue.AdValueWrapper
import android.app.Activity
import android.view.ViewGroup
import app.ui.base.BasePage
import com.google.android.gms.ads.AdValue

/**
 * One ad unit of an ad network, of one type: 0 interstitial, 1 native, 2 rewarded, 4 banner,
 * 5 app-open. The screens handle it as a page: attaching it shows a banner or native ad in a
 * container, and onAttach shows a full-screen one.
 */
abstract class AdWrapper : BasePage() {

    /** Hears this ad's load and close; the in-house loader (AdShow) sets it. */
    var placementUtil: AdPlacementUtil?
        get() = host
        set(value) {
            host = value
        }

    abstract fun getType(): Int

    abstract fun isLoading(): Boolean

    abstract fun isLoaded(): Boolean

    /** Requests an ad, unless one is on its way or held. */
    abstract fun prefetch()

    /** The placement that this ad serves now; its events carry it. */
    abstract fun setPlacement(placement: String?)

    open fun show(activity: Activity) {}

    open fun attachTo(container: ViewGroup, params: ViewGroup.LayoutParams) {}

    open fun attachWithFrame(container: ViewGroup, gravity: Int): Boolean = false

    open fun destroy() {}

    open fun pause() {}

    open fun resume() {}

    /** Hands a paid event to the app's ad-value report (revenue in the ad's currency). */
    fun reportPaidEvent(adValue: AdValue, unitId: String, adNetwork: String?) {
        val precision = when (adValue.precisionType) {
            AdValue.PrecisionType.ESTIMATED -> "ESTIMATED"
            AdValue.PrecisionType.PUBLISHER_PROVIDED -> "PUBLISHER_PROVIDED"
            AdValue.PrecisionType.PRECISE -> "PRECISE"
            else -> "UNKNOWN"
        }
        ToastUtils.eventListener?.reportAdValue(
            AdValueWrapper(adValue.valueMicros / 1_000_000f, adValue.currencyCode, precision, adNetwork, unitId)
        )
    }

    override fun onAttach(activity: Activity) = show(activity)

    override fun addView(contentView: ViewGroup, params: ViewGroup.LayoutParams?) = attachTo(
        contentView, params ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    )

    override fun dispatchTouch(pageView: ViewGroup, code: Int) = attachWithFrame(pageView, code)

    override fun isTransparent() = isLoaded()
}
