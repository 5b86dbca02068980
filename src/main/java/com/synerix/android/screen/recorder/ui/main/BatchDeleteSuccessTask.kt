/*
 * Deletes the file behind the wrapped video's URI, through the fragment's application context,
 * after a batch delete write succeeds.
 */
package com.synerix.android.screen.recorder.ui.main

import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import files.FileUtils

object BatchDeleteSuccessTask {
    fun VideosFragment.onBatchDeleteWriteSuccess(video: MediaVideoWrapper) {
        video.let { FileUtils.deleteVideoFile(applicationContext, it.video.uri) }
    }
}
