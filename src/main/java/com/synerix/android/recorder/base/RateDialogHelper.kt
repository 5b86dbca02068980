package com.synerix.android.recorder.base

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.ui.binding.RatingDialogBinding
import com.synerix.android.recorder.base.app.AppPrefs
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The rating dialog: the user gives stars and sends them; five stars open the store listing. Once
 * sent, will_show_rating_dialog turns false and the dialog is not offered again.
 */
object RateDialogHelper {
    /** The rating dialog on screen, if any. */
    val rateDialogLiveData = MutableLiveData<Dialog?>()

    /** tag names what was made ("video_tag", "image_tag", ...); finishActivity ends the activity with the dialog. */
    fun showRateDialog(activity: Activity, tag: String, finishActivity: Boolean) {
        if (activity.isFinishing) return
        val binding: RatingDialogBinding =
            DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.rating_dialog, null, false)
        binding.tvRateDescription.setText(R.string.rate_dialog_description)
        binding.btFeedback.setText(R.string.rate_dialog_submit)
        val dialog = AlertDialog.Builder(activity).setView(binding.root).create()
        binding.ivCloseDialog.setOnClickListener { dialog.dismiss() }
        binding.btFeedback.setOnClickListener {
            if (binding.ratingBar.rating > 0f) {
                AppPrefs.putBoolean("will_show_rating_dialog", false)
                if (binding.ratingBar.rating >= 5f) AppUtil.openStoreListing(activity)
                dialog.dismiss()
            }
        }
        dialog.setOnDismissListener {
            if (rateDialogLiveData.value === dialog) rateDialogLiveData.value = null
            if (finishActivity) activity.finish()
        }
        rateDialogLiveData.value = dialog
        dialog.show()
    }
}

fun showRatingDialog(activity: Activity, tag: String, finishActivity: Boolean) =
    RateDialogHelper.showRateDialog(activity, tag, finishActivity)

fun showVideoRatingDialog(activity: Activity) = RateDialogHelper.showRateDialog(activity, "video_tag", false)
