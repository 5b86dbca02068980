package com.synerix.android.recorder.base

/** Whether VIP users are told, on the screens of VIP features, that they use them (remote config). */
object VipHelper {
    fun isVipTipsEnabled() = RRemoteConfigUtil.vipServiceAB()
}
