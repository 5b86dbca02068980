/*
 * Marks existing local files as deleted in the video database by setting a delete timestamp,
 * without removing the files. Non-file URIs and missing files are skipped. A row is inserted only
 * when none has the computed id and MediaFileHelper.parseUri2Video returns null. runCatching
 * swallows all errors.
 */
package com.synerix.android.recorder.storage.impl

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import videodb.VideoDatabaseProvider
import videodb.VideoEntity
import java.io.File

internal suspend fun deleteVideosTemporarily(
    context: Context,
    uris: List<Uri>
) {
    kotlin.runCatching {
        val videoDao = VideoDatabaseProvider.getDatabase(context)?.videoDao() ?: return@runCatching
        val fileUris = uris.mapNotNull { uri ->
            if (URLUtil.isFileUrl(uri.toString())) {
                uri
            } else {
                null
            }
        }
        val identityList = ArrayList<Int>()
        fileUris.forEach { uri ->
            val file = File(uri.path!!)
            if (!file.exists()) {
                return@forEach
            }
            // Identity derived from path, size and modification time
            val id = (file.path + file.length() + file.lastModified()).hashCode()
            // The id is collected before the row and parseUri2Video checks. Files that skip the
            // insert are therefore still part of the timestamp update below.
            identityList.add(id)
            val findById = videoDao.findByVid(id)
            if (findById != null) {
                return@forEach
            }
            val video = MediaFileHelper.parseUri2Video(context, uri, null)
            if (video != null) {
                return@forEach
            }
            videoDao.insert(
                VideoEntity(
                    id,
                    file.name,
                    file.path,
                    file.lastModified(),
                    file.length(),
                    0L,
                    0,
                    0,
                    0L,
                    "0X0",
                    System.currentTimeMillis(),
                    true,
                    0L,
                )
            )
        }
        if (identityList.isEmpty()) {
            return@runCatching
        }
        videoDao.setDeleteTimestamp(System.currentTimeMillis(), identityList)
    }
}
