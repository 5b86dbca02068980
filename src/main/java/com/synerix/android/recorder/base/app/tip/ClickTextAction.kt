package com.synerix.android.recorder.base.app.tip

/** What a tap on a tip's link does: open settings, the FAQ, the floating-button settings, or a URL. */
enum class ClickTextAction {
    Settings,
    Faq,
    FBSettings,
    View
}
