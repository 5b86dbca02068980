/*
 * Deletes a media item through the ContentResolver and reports success on the main thread. It then
 * marks the matching local video or MP3 row invalid instead of removing it. When the delete throws
 * on Android Q or later, the IntentSender from a RecoverableSecurityException goes to
 * requestWritePermission with the same URI.
 */
package com.synerix.android.recorder.storage.impl

import android.app.RecoverableSecurityException
import android.content.Context
import android.net.Uri
import android.os.Build
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.recorder.storage.media.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import videodb.VideoDatabaseProvider

internal suspend fun deleteViaContentResolver(
    context: Context,
    uri: Uri,
    id: Int,
    callback: WriteMediaFileCallback?,
    type: MediaType,
) {
    val resolver = context.contentResolver ?: return
    kotlin.runCatching {
        // The count of deleted rows is ignored, so writeSuccess is sent even when nothing matched.
        // Only an exception reaches onFailure.
        resolver.delete(uri, null, null)
        withContext(Dispatchers.Main.immediate) {
            callback?.writeSuccess(uri)
        }
        if (id != 0) {
            kotlin.runCatching {
                when (type) {
                    MediaType.VIDEO -> {
                        VideoDatabaseProvider.getDatabase(context)?.videoDao()
                            ?.setInvalid(id)
                    }

                    MediaType.MP3 -> {
                        VideoDatabaseProvider.getDatabase(context)?.mp3Dao()
                            ?.setInvalid(id)
                    }

                    else -> {

                    }
                }
            }
        }
    }.onFailure { e ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            withContext(Dispatchers.Main.immediate) {
                val securityException = e as? RecoverableSecurityException
                val userAction = securityException?.userAction
                val pendingIntent = userAction?.actionIntent
                val intent = pendingIntent?.intentSender
                // An exception that is not a RecoverableSecurityException gives a null sender and
                // ends with no callback. Failures below Q also end silently.
                if (intent != null) {
                    callback?.requestWritePermission(intent, uri)
                }
                intent
            }
        }
    }
}
