package com.synerix.android.lib.media.fulleditor.preview.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.synerix.android.recorder.base.BaseActivity

/**
 * The way in for a video that another app hands over (a share of a video): it opens
 * the editor on it, from "edit_entrance_activity" so that leaving the editor goes home, and closes.
 */
class EditEntranceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data ?: intent.getParcelableExtra(Intent.EXTRA_STREAM)
        if (uri == null) {
            finish()
            return
        }
        window.decorView.post(OpenUriRunnable(this, uri))
    }

    companion object {
        fun openUri(activity: EditEntranceActivity, uri: Uri) {
            activity.startActivity(
                Intent(activity, EditActivityExo::class.java)
                    .putExtra("edit_media_uri", uri)
                    .putExtra("key_channel_from", "edit_entrance_activity")
            )
            activity.window.decorView.post(FinishOrPlayerRunnable(activity, 0))
        }
    }
}
