/*
 * Opens GrantNLAccessActivity from the fragment's activity only when the home reason is
 * "after_fix" and the pending_show_nl_popup preference is true; the preference defaults to false.
 */
package com.synerix.android.screen.recorder.ui.main

import android.content.Intent
import com.synerix.android.recorder.base.RecorderConfig
import com.synerix.android.screen.recorder.ui.settings.GrantNLAccessActivity
import com.synerix.android.recorder.base.app.AppPrefs

object NlAccessPopupTask {
    fun VideosFragment.showNlPopup() {
        // VideoFixTask sets realHomeReason to "after_fix" after a successful repair, just before
        // scheduling this call.
        if (RecorderConfig.realHomeReason == "after_fix" &&
            AppPrefs.getSP().getBoolean("pending_show_nl_popup", false)
        ) {
            val ctx = requireActivity()
            ctx.startActivity(
                Intent(ctx, GrantNLAccessActivity::class.java)
            )
        }
    }
}
