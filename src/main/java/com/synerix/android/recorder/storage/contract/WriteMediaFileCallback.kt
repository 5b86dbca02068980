package com.synerix.android.recorder.storage.contract

import android.content.IntentSender
import android.net.Uri
import com.synerix.android.recorder.storage.media.MediaMp3
import com.synerix.android.recorder.storage.media.MediaVideo

/**
 * Outcome of a write on a media file (rename, delete), delivered on the main thread: done, the
 * system asks the user for write access first (uri is Uri.EMPTY for a batch), or the renamed file
 * parsed again.
 */
interface WriteMediaFileCallback {
    fun writeSuccess(uri: Uri)

    fun requestWritePermission(intentSender: IntentSender, uri: Uri)

    fun onNewVideo(video: MediaVideo) {
        writeSuccess(video.uri)
    }

    fun onNewMp3(mp3: MediaMp3) {
        writeSuccess(mp3.uri)
    }
}
