package com.synerix.android.lib.media.editor.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel

/**
 * The thumbnails of each clip, by uri. The thumbnail decoder (app/thumbnail/ThumbDecoder) is not
 * in this build, so a load leaves the clip's list empty and tells the caller so.
 */
class ThumbnailViewModel : ViewModel() {
    val thumbnails = HashMap<Uri?, List<Bitmap>>()

    fun loadThumbnails(context: Context, uri: Uri, count: Int, width: Int, height: Int, callback: (List<Bitmap>) -> Unit) {
        val list = thumbnails.getOrPut(uri) { emptyList() }
        callback(list)
    }
}
