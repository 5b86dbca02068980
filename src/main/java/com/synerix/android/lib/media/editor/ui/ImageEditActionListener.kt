package com.synerix.android.lib.media.editor.ui

import android.view.View
import app.media.bridge.AppEvents

class ImageEditActionListener(val activity: ImageEditActivity, val actionId: Int) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    when (actionId) {
      0 -> {
        val uri = activity.currentUri ?: return
        // The analytics name depends on whether the current image is a GIF.
        val analytics = if (activity.isGif) "r_6_0gif_preview_share" else "r_6_0image_player_share"
        AppEvents.shareEvent.setValue(AppEvents.videoEvent(activity, uri, "image/*", analytics))
      }
      else -> {
        // A hidden bottom bar means the tap shows the controls; otherwise it hides them.
        val visible = activity.binding.gEdit.visibility == View.GONE
        activity.setImmersiveMode(visible)
      }
    }
  }
}
