package com.synerix.android.recorder.base

import android.app.Activity
import com.synerix.android.recorder.base.app.AppPrefs

/** When a save offers the rating dialog: on the first save and on every fifth after. */
object MenuShareKey {
    fun shouldShowRating(count: Int) = count == 1 || (count > 0 && count % 5 == 0)

    fun onVideoSaved(activity: Activity) {
        if (!AppPrefs.getBoolean("will_show_rating_dialog", true)) return
        val count = AppPrefs.prefs().getInt("create_video_times", 0) + 1
        AppPrefs.putInt("create_video_times", count)
        if (shouldShowRating(count)) showRatingDialog(activity, "video_tag", false)
    }

    fun showRatingDialog(activity: Activity, tag: String, finishActivity: Boolean) =
        RateDialogHelper.showRateDialog(activity, tag, finishActivity)
}
