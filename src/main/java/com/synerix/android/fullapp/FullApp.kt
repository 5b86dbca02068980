package com.synerix.android.fullapp

import appinfo.AppInfo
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

    override fun createMainPresenter(activity: MainActivity): MainPresenter = MainPresenter(activity)
}
