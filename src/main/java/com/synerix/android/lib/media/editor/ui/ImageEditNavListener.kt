/*
 * Handles the image viewer's navigation buttons by actionId. Id 0 adds a ConfirmDialogFragment
 * tagged "confirm_dialog", with its type set to "gif" or "image" from isGif and its confirm
 * callback set to ImageEditActivityOnCreateConfirmListener; it does nothing when there is no
 * current uri. Any other id logs a back event for the media kind and finishes the activity.
 */
package com.synerix.android.lib.media.editor.ui

import analytics.Analytics
import android.view.View
import com.synerix.android.recorder.base.ConfirmDialogFragment

class ImageEditNavListener(val activity: ImageEditActivity, val actionId: Int) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    when (actionId) {
      0 -> {
        if (activity.currentUri == null) {
          return
        }
        val supportFragmentManager = activity.supportFragmentManager
        val transaction = supportFragmentManager.beginTransaction()
        ConfirmDialogFragment()
          .apply {
            // The label is needed because, inside apply on a Fragment, a bare activity would
            // resolve to the fragment's own activity property.
            type = if (this@ImageEditNavListener.activity.isGif) "gif" else "image"
          }
          .apply {
            onConfirm = ImageEditActivityOnCreateConfirmListener(this@ImageEditNavListener.activity)
          }
          .also {
            transaction.add(it, "confirm_dialog")
          }
        // commit schedules the transaction, so the dialog appears asynchronously rather than
        // during this call.
        transaction.commit()
      }
      else -> {
        if (activity.isGif) {
          Analytics.logEvent("r_6_0gif_preview_back")
        } else {
          Analytics.logEvent("r_6_0image_player_back")
        }
        activity.finish()
      }
    }
  }
}
