package com.synerix.android.lib.media.editor.ui

import analytics.Analytics
import android.view.View
import com.synerix.android.recorder.base.ConfirmDialogFragment

class ImageEditNavListener(val activity: ImageEditActivity, val actionId: Int) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    when (actionId) {
      0 -> {
        // Without a current uri there is nothing to confirm, so no dialog opens.
        if (activity.getCurrentUri() == null) {
          return
        }
        val supportFragmentManager = activity.supportFragmentManager
        val transaction = android.support.v4.media.session.a_2.b(supportFragmentManager, supportFragmentManager)
        ConfirmDialogFragment()
          .apply {
            type = if (activity.isGif()) "gif" else "image"
          }
          .apply {
            // This click only shows the dialog. The action itself runs in the confirm listener.
            onConfirm = ImageEditActivityOnCreateConfirmListener(activity)
          }
          .also {
            transaction.c(0, it, "confirm_dialog", 1)
          }
        transaction.g()
      }
      else -> {
        // The back event name depends on whether the image is a GIF.
        if (activity.isGif()) {
          Analytics.logEvent("r_6_0gif_preview_back")
        } else {
          Analytics.logEvent("r_6_0image_player_back")
        }
        activity.finish()
      }
    }
  }
}
