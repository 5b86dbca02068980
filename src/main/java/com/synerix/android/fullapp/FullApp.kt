package com.synerix.android.fullapp

import android.app.Activity
import android.content.Intent
import app.media.bridge.AppEvents
import appinfo.AppInfo
import com.synerix.android.fullapp.iap.ui.IapActivity
import com.synerix.android.purchase.PurchaseAgent
import config.ConfigSettings
import event.EventObserver
import com.synerix.android.screen.recorder.ui.base.App
import com.synerix.android.screen.recorder.ui.main.MainActivity
import presenter.MainPresenter

/**
 * The full app's Application: its version and distribution channel, and the main screen's pages.
 */
open class FullApp : App() {

    var versionName = ""
        private set

    var versionCode = 0
        private set

    var channel = ""
        private set

    /** From the manifest, as the package manager reports it. */
    override fun loadVersionName() {
        versionName = AppInfo.versionName
    }

    override fun loadVersionCode() {
        versionCode = AppInfo.versionCode
    }

    /** This build is distributed through Google Play. */
    override fun loadChannel() {
        channel = "googleplay"
    }

    /**
     * Starts the purchase code (Play, the user's entitlements and with them the VIP flag) and
     * opens the paywall wherever a page asks for it through the purchase event.
     */
    override fun onCreate() {
        super.onCreate()
        if (!isMainProcess) return
        PurchaseAgent.init(this, ConfigSettings(getString(R.string.app_name), AppInfo.versionName, packageName, issuer = packageName))
        AppEvents.purchaseEvent.observeForever(EventObserver { (contextRef, channel) ->
            val context = contextRef.get() ?: this
            val intent = Intent(context, IapActivity::class.java).putExtra("iap_from", channel)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        })
    }

    override fun createMainPresenter(activity: MainActivity): MainPresenter = MainPresenter(activity)
}
