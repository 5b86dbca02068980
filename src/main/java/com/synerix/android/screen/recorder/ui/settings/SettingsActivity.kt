package com.synerix.android.screen.recorder.ui.settings

import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.os.Looper
import app.ui.base.BasePage
import appstate.AppState
import com.google.android.gms.ads.AdSize
import com.synerix.android.recorder.base.ad.AdLoadCallback
import com.synerix.android.recorder.base.ad.BannerAdAgent
import com.synerix.android.recorder.base.ad.house.HouseAdController
import com.synerix.android.recorder.base.ad.house.HouseAdType
import android.os.MessageQueue
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import app.media.bridge.AppEvents
import androidx.databinding.DataBindingUtil
import app.binding.SettingsBaseBinding
import app.banner.BannerPagerAdapter
import app.tip.TextTipManager
import com.synerix.android.recorder.base.BaseActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The settings screen: the VIP and bug-hunter entries, the permission prompts (SettingsTopFragment), a random tip
 * with its links and the preference list (SettingsFragment). Started by
 * class name from the main screen's bar and from AppEvents.saveEvent.
 */
class SettingsActivity : BaseActivity(), AdLoadCallback {
    lateinit var setBinding: SettingsBaseBinding

    /** Set while a banner waits for the main thread to go idle (BannerIdleHandler clears it). */
    var bannerIdleHandler: MessageQueue.IdleHandler? = null

    /** Set while the banner load waits for the main thread to go idle (IdleTaskHandler clears it). */
    var idleHandler: MessageQueue.IdleHandler? = null

    override fun getPlacement() = "settings"

    override fun getAdSize(): AdSize? = null

    /** The banner goes in once the main thread is idle. */
    override fun onAdLoaded(page: BasePage, key: Int) {
        bannerIdleHandler = BannerIdleHandler(page, this, key).also { Looper.myQueue().addIdleHandler(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBinding = DataBindingUtil.setContentView(this, R.layout.settings)
        setupToolbar()
        setActivityTitle(getString(R.string.action_settings))
        // the tip's links (settings, FAQ, floating button, a page) open through ClickTextSpan
        val tip = TextTipManager.randomTip
        val text = SpannableString(tip.text)
        tip.clickTextList?.forEach { link ->
            val start = text.indexOf(link.clickableText)
            if (start >= 0) text.setSpan(ClickTextSpan(link, this), start, start + link.clickableText.length, 0)
        }
        setBinding.tipTextView.text = text
        setBinding.tipTextView.movementMethod = LinkMovementMethod.getInstance()
        // the VIP entry opens the paywall
        setBinding.ivVip.setOnClickListener {
            Analytics.logEvent("vip_setting_vip_tap")
            AppEvents.vipPageEvent.value = AppEvents.buildVipRequest(this, "setting")
        }
        // the pager of the VIP banner (to the paywall) and the bug hunter's banner
        setBinding.bannerPager.adapter = BannerPagerAdapter()
        setBinding.bannerPager.visibility = View.VISIBLE
        // the bug hunter's info screen
        setBinding.ivBugHunter.setOnClickListener {
            startActivity(Intent("com.synerix.android.bugHunter").setPackage(packageName).putExtra("channel", "setting"))
        }
        // The settings banner and a house banner that is ready: none for VIP users.
        if (AppState.isVip.value != true) {
            BannerAdAgent(this, this).load()
            HouseAdController.getHouseAd(HouseAdType.Banner)?.addView(setBinding.flHouseAd, null)
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_top_frame, SettingsTopFragment())
                .replace(R.id.settings_container, SettingsFragment(), SettingsFragment.TAG)
                .commitNow()
        }
    }
}
