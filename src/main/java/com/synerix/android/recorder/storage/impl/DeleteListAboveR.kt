/*
 * On Android R and later, this maps each URI to a MediaStore content URI, using its media id and
 * the collection chosen from its path. It then builds one system delete request for the whole
 * list. The request's IntentSender goes to the callback on the main thread, paired with Uri.EMPTY
 * instead of any single item.
 */
package com.synerix.android.recorder.storage.impl

import android.content.Context
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.R)
internal fun CoroutineScope.deleteListAboveR(
    context: Context,
    uriList: List<Uri>,
    callback: WriteMediaFileCallback
) {
    val contentResolver = context.contentResolver
    val uris = uriList.map { uri ->
        val id = MediaFileHelper.getMediaId(context, uri)
        // A null path becomes an empty string before the collection is chosen.
        val mediaPath = uri.path.orEmpty()
        ContentUris.withAppendedId(MediaFileHelper.getContentUri(mediaPath), id)
    }
    val intent = MediaStore.createDeleteRequest(contentResolver, uris)
    launch(Dispatchers.Main.immediate) {
        callback.requestWritePermission(intent.intentSender, Uri.EMPTY)
    }
}
