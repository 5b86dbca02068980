package com.synerix.android.recorder.base.ad

import appstate.AppState
import com.synerix.android.recorder.base.RRemoteConfigUtil

/** Whether an ad may show at a placement: ads on in the remote config and the user not ad-free. */
object AdManager {
    fun isAdEnabled(placement: String?): Boolean =
        AppState.adFreeState.value != true && RRemoteConfigUtil.isAdEnabled(placement)
}
