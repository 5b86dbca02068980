package com.synerix.android.lib.recorder.ui.glance

import androidx.activity.OnBackPressedCallback
import com.synerix.android.recorder.base.RateDialogHelper

/** Back on the rating screen closes its dialog, and with it the screen. */
internal class GlanceRateBackCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
        RateDialogHelper.rateDialogLiveData.value?.dismiss()
    }
}
