package com.synerix.android.screen.recorder.ui.base

import android.os.Bundle
import appinfo.AppInfo
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.versioncontrol.VersionController

/** Base of the start screens, with the callbacks of the online version check, which each start runs. */
abstract class BaseLaunchActivity : BaseActivity() {

    interface VersionUpdateListener

    interface OnlineVersionCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VersionController.fetchOnlineVersion(applicationContext, packageName, AppInfo.versionName, null, null)
    }
}
