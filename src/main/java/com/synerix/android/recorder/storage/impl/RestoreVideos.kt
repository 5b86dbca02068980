/*
 * Clears the delete timestamp, setting it to 0, for existing local files. Each file is found by
 * the same path, size and modification-time hash that deleteVideosTemporarily uses. Non-file URIs
 * and missing files are dropped, and errors are swallowed.
 */
package com.synerix.android.recorder.storage.impl

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import videodb.VideoDatabaseProvider
import java.io.File

internal suspend fun restoreVideos(
    context: Context,
    uris: List<Uri>
) {
    kotlin.runCatching {
        val videoDao = VideoDatabaseProvider.getDatabase(context)?.videoDao() ?: return@runCatching
        val files = uris.mapNotNull { uri ->
            if (URLUtil.isFileUrl(uri.toString())) {
                uri
            } else {
                null
            }
        }.map { uri ->
            File(uri.path!!)
        }.filter {
            it.exists()
        }
        // Identity derived from path, size and modification time
        val identityList = files.map { file ->
            (file.path + file.length() + file.lastModified()).hashCode()
        }
        if (identityList.isEmpty()) {
            return@runCatching
        }
        // A file whose size or modification time changed since it was marked hashes to a different
        // id, so its row stays marked.
        videoDao.setDeleteTimestamp(0, ArrayList(identityList))
    }
}
