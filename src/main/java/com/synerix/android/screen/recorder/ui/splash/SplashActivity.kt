package com.synerix.android.screen.recorder.ui.splash

import adplacement.AdPlacementUtil
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.ui.base.BasePage
import com.google.android.gms.ads.AdSize
import com.google.android.ump.UserMessagingPlatform
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.recorder.base.ad.AdLoadCallback
import com.synerix.android.recorder.base.ad.AdLoadWrapper
import com.synerix.android.recorder.base.ad.AdShow
import com.synerix.android.screen.recorder.ui.base.MainTab
import com.synerix.android.screen.recorder.ui.main.MainActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The screen that shows an app-open ad: at launch ("launch", then the main screen on the tab of
 * "open_tab"), or on a return to the app ("open_ads", at "ad_placement", then back to where the
 * user was). At launch it waits up to LAUNCH_AD_WAIT_MS for the ad to load; with no ad that can
 * come it moves on at once.
 */
class SplashActivity : BaseActivity(), AdLoadCallback, AdPlacementUtil {

    private var openAds = false
    private var placement = "launch"
    private var adShown = false
    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable { next() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        openAds = intent.getBooleanExtra("open_ads", false)
        placement = intent.getStringExtra("ad_placement") ?: "launch"
        // Consent given at an earlier start lets this start's ads be requested at once.
        AdLoadWrapper.canRequestAds = UserMessagingPlatform.getConsentInformation(this).canRequestAds()
        // A loaded ad comes back at once; an ad on its way comes back once loaded.
        val coming = AdShow(this, listOf(placement), listOf(0, 5)).loadAd(this)
        if (!adShown) {
            if (coming && !openAds) handler.postDelayed(timeout, LAUNCH_AD_WAIT_MS) else next()
        }
    }

    override fun getPlacement() = placement

    override fun getAdSize(): AdSize? = null

    override fun onAdLoaded(page: BasePage, key: Int) {
        if (adShown || isFinishing) return
        adShown = true
        handler.removeCallbacks(timeout)
        page.host = this
        page.onAttach(this)
    }

    /** The ad's own listener, once shown: only its close matters here. */
    override fun onAdLoaded(ad: BasePage) {}

    override fun onAdClosed() = next()

    private fun next() {
        if (isFinishing) return
        handler.removeCallbacks(timeout)
        if (!openAds) {
            val tab = intent.getIntExtra("open_tab", MainTab.VideoList.ordinal)
            startActivity(Intent(this, MainActivity::class.java).putExtra("open_tab", tab))
        }
        finish()
    }

    /** Back is ignored while the ad screen decides where to go. */
    override fun onSupportBackPressed() = Unit

    companion object {
        const val LAUNCH_AD_WAIT_MS = 5000L
    }
}
