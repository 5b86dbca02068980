/*
 * Deletes the file behind the wrapped video's URI, through the fragment's application context,
 * after a single delete write succeeds.
 */
package com.synerix.android.screen.recorder.ui.main

import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import files.FileUtils

object DeleteSingleSuccessTask {
    fun VideosFragment.onDeleteSingleWriteSuccess(video: MediaVideoWrapper) {
        video.let { FileUtils.deleteVideoFile(applicationContext, it.video.uri) }
    }
}
