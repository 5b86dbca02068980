package com.synerix.android.lib.recorder.ui.controller.floating.contract

import kotlinx.coroutines.delay

suspend fun showTipAfter(timeMillis: Long) {
    // Dismisses the tip after timeMillis. A cancel during the wait leaves it shown.
    delay(timeMillis)
    RecorderSettings.appTip.dismiss()
}
