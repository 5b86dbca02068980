package com.synerix.android.screen.recorder.ui.splash

import android.content.Intent
import android.os.Bundle
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.recorder.base.ad.AdShow
import com.synerix.android.screen.recorder.ui.base.MainTab
import com.synerix.android.screen.recorder.ui.main.MainActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The screen that shows an app-open ad: at launch ("launch", then the main screen on the tab of
 * "open_tab"), or on a return to the app ("open_ads", at "ad_placement", then back to where the
 * user was). Without a ready ad it moves on at once.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val openAds = intent.getBooleanExtra("open_ads", false)
        val placement = intent.getStringExtra("ad_placement") ?: "launch"
        // A ready ad is shown by the ad network's own screen; with none there is nothing to wait for.
        AdShow(this, listOf(placement), listOf(0, 5)).getReadyAd(false)
        if (!openAds) {
            val tab = intent.getIntExtra("open_tab", MainTab.VideoList.ordinal)
            startActivity(Intent(this, MainActivity::class.java).putExtra("open_tab", tab))
        }
        finish()
    }

    /** Back is ignored while the ad screen decides where to go. */
    override fun onSupportBackPressed() = Unit
}
