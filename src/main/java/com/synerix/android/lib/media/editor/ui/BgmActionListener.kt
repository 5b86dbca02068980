package com.synerix.android.lib.media.editor.ui

import analytics.Analytics
import android.content.Intent
import android.view.View

/**
 * Handles two media editor buttons. Action 0 opens the background music list with request code
 * 105. Any other action detaches the player's video listener, logs the trim as done and closes the
 * edit panel.
 */
class BgmActionListener(private val activity: MediaEditActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.startActivityForResult(Intent(activity, MediaBGMListActivity::class.java), 105)
            }
            else -> {
                activity.mBinding.playerView.setOnVideoListener(null)
                Analytics.logEvent("r_6_3_1video_editpage_trim_done")
                activity.closeEditPanel()
            }
        }
    }
}
