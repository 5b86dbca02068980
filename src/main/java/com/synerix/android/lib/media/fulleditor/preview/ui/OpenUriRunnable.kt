/*
 * Opens a Uri in the entrance activity when run; a null Uri throws.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.net.Uri

class OpenUriRunnable(private val activity: EditEntranceActivity, private val uri: Uri?) : Runnable {

    override fun run() {
        EditEntranceActivity.openUri(activity, uri!!)
    }
}
