/*
 * When the main thread's message queue goes idle, this handler gives the settings screen's banner
 * container to a BasePage with full-width, wrap-content, centred layout params, then tags the
 * container with hashCode.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.os.MessageQueue
import android.view.Gravity
import android.widget.FrameLayout
import app.ui.base.BasePage

class BannerIdleHandler(
    val ad: BasePage,
    val activity: SettingsActivity,
    val hashCode: Int
) : MessageQueue.IdleHandler {

    override fun queueIdle(): Boolean {
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_HORIZONTAL
        val bannerContainer = activity.setBinding.flBanner
        ad.addView(bannerContainer, lp)
        activity.setBinding.flBanner.tag = hashCode
        activity.bannerIdleHandler = null
        // Returning false removes this handler from the queue, so it runs only once; the
        // activity's reference to it was cleared just before.
        return false
    }
}
