package app.config

import com.synerix.android.recorder.base.ad.AdManager

/** Whether the custom floating-button mode is offered behind an ad (for users who see ads) rather than VIP. */
class MediaSelectorViewModel private constructor() {
    val fbAdEnabled: Boolean
        get() = AdManager.isAdEnabled("fb_custom")

    companion object {
        val instance = MediaSelectorViewModel()
    }
}
