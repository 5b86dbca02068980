package com.synerix.android.screen.recorder.ui.base

import com.synerix.android.recorder.base.BaseActivity

/** Base of the start screens, with the callbacks of the online version check. */
abstract class BaseLaunchActivity : BaseActivity() {

    interface VersionUpdateListener

    interface OnlineVersionCallback
}
