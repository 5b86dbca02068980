package com.synerix.android.recorder.base.ad.house

/** The two kinds of house ad in the remote config. */
enum class HouseAdType {
    Interstitial,
    Banner
}
