package com.synerix.android.screen.recorder.ui.main

import android.content.IntentSender
import android.net.Uri
import androidx.activity.result.IntentSenderRequest
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.screen.recorder.ui.main.DeleteAboveRPermissionTask.finishDeleteAboveR
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper

/**
 * Outcome of a MediaStore delete request for videos: the system's confirmation is asked through
 * the fragment's launcher; once the user allows it, the files are gone and the list refreshes.
 */
class DeleteAboveRCallback(
    private val fragment: VideosFragment,
    private val videos: MutableList<MediaVideoWrapper>
) : WriteMediaFileCallback {
    override fun writeSuccess(uri: Uri) {
        fragment.finishDeleteAboveR(videos)
    }

    override fun requestWritePermission(intentSender: IntentSender, uri: Uri) {
        fragment.pendingDelete = videos
        fragment.deleteLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
    }
}
