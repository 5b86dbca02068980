package imageedit

import android.content.IntentSender
import android.net.Uri
import android.view.View
import app.media.bridge.AppEvents
import com.synerix.android.lib.recorder.ui.controller.notification.ui.SimpleImageEditActivity
import com.synerix.android.recorder.base.ConfirmDialogFragment
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback

/** The image screen's clicks: 0 the toolbar's back, 1 a tap on the picture shows or hides the controls, 2 share, 3 delete (after the confirm dialog). */
class ImageEditClickListener(private val activity: SimpleImageEditActivity, private val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> activity.onSupportBackPressed()
            1 -> activity.setControlsVisible(activity.binding.toolBar.visibility == View.GONE)
            2 -> activity.mediaUri?.let {
                val analytics = if (activity.isGif()) "r_6_0gif_preview_share" else "r_6_0image_player_share"
                AppEvents.shareEvent.setValue(AppEvents.videoEvent(activity, it, "image/*", analytics))
            }
            else -> ConfirmDialogFragment().also {
                it.type = if (activity.isGif()) "gif" else "image"
                it.onConfirm = { activity.loadMedia() }
            }.show(activity.supportFragmentManager, "confirm_dialog")
        }
    }
}

/** The image screen's lazy values: 0 whether it shows a GIF (extra `gif`). */
class ImageEditLazyInit(private val activity: SimpleImageEditActivity, private val kind: Int) : () -> Boolean {
    override fun invoke() = activity.intent.getBooleanExtra("gif", false)
}

/**
 * The delete's outcome (kind 0) for the picture that the screen was opened on ([uri]): the screen
 * closes once it is gone, or the system asks for write access first (request 171, after which the
 * screen deletes again).
 */
class ImageEditMediaCallback(val kind: Int, private val activity: SimpleImageEditActivity, val uri: Uri) : WriteMediaFileCallback {
    override fun writeSuccess(uri: Uri) = activity.finish()

    override fun requestWritePermission(intentSender: IntentSender, uri: Uri) {
        activity.pendingMediaUri = uri
        activity.startIntentSenderForResult(intentSender, 171, null, 0, 0, 0)
    }
}
