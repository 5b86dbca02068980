/*
 * Finishes a multi-video deletion: each video's URI is recorded in DeletedUris, its wrapper is
 * marked removed and its file deleted, then the list is refreshed.
 */
package com.synerix.android.screen.recorder.ui.main

import com.synerix.android.recorder.base.DeletedUris
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import files.FileUtils

object DeleteAboveRPermissionTask {
    fun VideosFragment.finishDeleteAboveR(videos: MutableList<MediaVideoWrapper>) {
        this.isDeleting = true
        for (v in videos) {
            DeletedUris.putData(v.video.uri.toString())
            v?.remove = true
            FileUtils.deleteVideoFile(this.applicationContext, v.video.uri)
        }
        // The flag is cleared before refreshList(true) runs.
        this.isDeleting = false
        this.refreshList(true)
    }
}
