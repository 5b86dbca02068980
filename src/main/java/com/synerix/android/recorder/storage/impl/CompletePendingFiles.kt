/*
 * Keeps the paths in the set that exist and report a positive duration, then passes them with
 * their MIME types to MediaFileHelper.updateMediaStore in one batch. The stored
 * "pending_file_paths" entry is cleared afterwards, whether or not any path qualified.
 */
package com.synerix.android.recorder.storage.impl

import android.content.Context
import android.media.MediaMetadataRetriever
import com.synerix.android.common.lib.ext.asSp
import mimetype.MimeTypeHelper
import java.io.File

internal suspend fun Set<String>.completePendingFiles(context: Context) {
    // These lists run in parallel, so index i of the paths matches index i of the MIME types.
    val newFilePaths = ArrayList<String>()
    val newFileMimes = ArrayList<String>()
    for (path in this) {
        val file = File(path)
        if (!file.exists()) {
            continue
        }
        val retriever = MediaMetadataRetriever()
        // Any failure while reading metadata counts as zero duration, so that file is skipped.
        val duration = try {
            retriever.setDataSource(path)
            MediaFileHelper.getDuration(retriever)
        } catch (e: Throwable) {
            0L
        }
        kotlin.runCatching {
            retriever.release()
        }
        if (duration > 0) {
            newFilePaths.add(path)
            newFileMimes.add(MimeTypeHelper.getMimeInfo(path).mimeType)
        }
    }
    if (newFilePaths.isNotEmpty()) {
        MediaFileHelper.updateMediaStore(context, newFilePaths, newFileMimes)
    }
    context.asSp().edit().remove("pending_file_paths").apply()
}
