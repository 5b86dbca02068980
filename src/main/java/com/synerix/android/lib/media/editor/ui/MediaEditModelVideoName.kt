/*
 * Resolves a display name for mediaUri on the IO dispatcher and hands it to videoName.k. A file
 * URL yields its last path segment directly. Any other uri is looked up in the external MediaStore
 * video table, with its last path segment used as the row _ID.
 */
package com.synerix.android.lib.media.editor.ui

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import android.webkit.URLUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MediaEditModel.updateVideoName(contentResolver: ContentResolver, mediaUri: Uri) {
    videoName.k(withContext(Dispatchers.IO) {
        if (URLUtil.isFileUrl(mediaUri.toString())) {
            mediaUri.lastPathSegment
        } else {
            val project = arrayOf(
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DISPLAY_NAME
            )
            val selection = "${MediaStore.Video.VideoColumns._ID} = ?"
            val selectionArgs = arrayOf(mediaUri.lastPathSegment)
            val orderBy = null
            // Stays an empty string when the query returns no cursor or no row matches.
            var name: String? = ""
            contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                project,
                selection,
                selectionArgs,
                orderBy
            )?.use { cursor ->
                val nameIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)
                // Only the first matching row is read. If DISPLAY_NAME is absent,
                // getColumnIndexOrThrow above throws out of this function.
                if (cursor.moveToFirst()) {
                    name = cursor.getString(nameIdx)
                }
            }
            name
        }
    })
}
