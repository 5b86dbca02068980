package com.synerix.android.recorder.base.app

/**
 * Look of the floating button; the id is what AppPrefs stores under "key_fb_mode".
 */
enum class FBMode(val id: String) {
    Official("1"),

    Custom("2")
}
