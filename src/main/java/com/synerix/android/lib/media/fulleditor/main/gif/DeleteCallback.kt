package com.synerix.android.lib.media.fulleditor.main.gif

import android.content.IntentSender
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.synerix.android.lib.media.fulleditor.main.mp3.MediaMp3Wrapper
import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabFragment
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback

/**
 * Deletes the MP3 page's selection one file at a time: once [current] is gone, the rest of the
 * list follows ([position] is the place of the next one in [all]). When the system asks for write
 * access, [current] counts as deleted once the user allows it (request 139), and the rest follow.
 */
class DeleteCallback(
    private val current: MediaMp3Wrapper,
    private val fragment: Mp3TabFragment,
    private val all: List<MediaMp3Wrapper>,
    private val rest: List<MediaMp3Wrapper>,
    private val position: Int
) : WriteMediaFileCallback {
    override fun writeSuccess(uri: Uri) {
        if (!fragment.isAdded) return
        fragment.mp3ViewModel.removeById(current.data.id)
        if (rest.isEmpty()) {
            fragment.updateEditMode(true)
        } else {
            fragment.deleteListAboveR(rest)
        }
    }

    override fun requestWritePermission(intentSender: IntentSender, uri: Uri) {
        fragment.pendingAction = { if (rest.isEmpty()) fragment.removeDeletedItems(fragment.lifecycleScope, all) else writeSuccess(uri) }
        fragment.startIntentSenderForResult(intentSender, Mp3TabFragment.REQUEST_CODE, null, 0, 0, 0, null)
    }
}
