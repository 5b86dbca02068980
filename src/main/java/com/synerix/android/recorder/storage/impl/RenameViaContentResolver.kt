/*
 * Renames a media item by updating its DISPLAY_NAME through the ContentResolver, then reports on
 * the main thread. It calls onNewVideo or onNewMp3 when the renamed record is found, and
 * writeSuccess with the unchanged URI otherwise. Types other than VIDEO and MP3 get no callback
 * after the update. On Android Q or later, a RecoverableSecurityException becomes a
 * requestWritePermission call for the same URI.
 */
package com.synerix.android.recorder.storage.impl

import android.app.RecoverableSecurityException
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.contentValuesOf
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.recorder.storage.media.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun renameViaContentResolver(
    context: Context,
    fileUri: Uri,
    name: String,
    type: MediaType,
    id: Int,
    callback: WriteMediaFileCallback?,
) {
    val resolver = context.contentResolver ?: return
    kotlin.runCatching {
        val values = contentValuesOf(MediaStore.MediaColumns.DISPLAY_NAME to name)
        // Only the display name changes. The update count is not checked, so zero updated rows
        // still lead to the callbacks below.
        resolver.update(fileUri, values, null, null)
        if (type == MediaType.VIDEO) {
            val video = MediaFileHelper.findVideo(context, id, name)
            if (video != null) {
                withContext(Dispatchers.Main.immediate) {
                    callback?.onNewVideo(video)
                }
                return@runCatching
            }
            withContext(Dispatchers.Main.immediate) {
                callback?.writeSuccess(fileUri)
            }
        } else {
            if (type != MediaType.MP3) {
                return@runCatching
            }
            val mp3 = MediaFileHelper.findMp3(context, id, name)
            if (mp3 != null) {
                withContext(Dispatchers.Main.immediate) {
                    callback?.onNewMp3(mp3)
                }
                return@runCatching
            }
            withContext(Dispatchers.Main.immediate) {
                callback?.writeSuccess(fileUri)
            }
        }
    }.onFailure { e ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            withContext(Dispatchers.Main.immediate) {
                val securityException = e as? RecoverableSecurityException
                val userAction = securityException?.userAction
                val pendingIntent = userAction?.actionIntent
                // Any other exception, and any failure below Q, ends with no callback.
                val intent = pendingIntent?.intentSender
                if (intent != null) {
                    callback?.requestWritePermission(intent, fileUri)
                }
                intent
            }
        }
    }
}
