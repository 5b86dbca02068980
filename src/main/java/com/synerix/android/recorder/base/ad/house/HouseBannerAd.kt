/*
 * Shows a house banner: onResume fetches its picture on the IO dispatcher, passing itself to
 * HouseAdImageAgent so that onLoaded or reset report back; addView then shows that file and opens
 * the landing page on tap.
 */
package com.synerix.android.recorder.base.ad.house

import analytics.Analytics
import android.content.Context
import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.base.BasePage
import com.synerix.android.recorder.base.AppUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** A house banner: its picture across the container that it is put in; a tap opens its landing page. */
internal class HouseBannerAd(
    private val context: Context,
    private val landingPage: String,
    private val imageUrl: String
) : BasePage(), InterstitialAdController {

    /**
     * Blocks a second fetch while one is running; both onLoaded and reset clear it.
     */
    private var loading = false

    /**
     * Path of the cached picture; blank means not yet loaded.
     */
    private var uri = ""

    override fun reset() {
        loading = false
        uri = ""
    }

    override fun onLoaded(uri: String) {
        loading = false
        this.uri = uri
    }

    override fun isTransparent() = uri.isNotBlank()

    /** Fetches the picture, once at a time. */
    override fun onResume() {
        if (uri.isBlank() && !loading) {
            loading = true
            GlobalScope.launch(Dispatchers.IO) {
                HouseAdImageAgent.load(context, imageUrl, this@HouseBannerAd)
            }
        }
    }

    /**
     * Clears the container first so the banner replaces its views; without params it fills the
     * width at its own height.
     */
    override fun addView(contentView: ViewGroup, params: ViewGroup.LayoutParams?) {
        contentView.removeAllViews()
        contentView.addView(ImageView(contentView.context).apply {
            adjustViewBounds = true
            setImageBitmap(BitmapFactory.decodeFile(uri))
            setOnClickListener {
                Analytics.logEvent("r_house_ad_click_banner")
                AppUtil.openAppTrackUrl(it.context, landingPage)
            }
        }, params ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
