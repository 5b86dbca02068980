package com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker

import android.content.Context
import android.graphics.Bitmap
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import java.io.File
import java.io.FileOutputStream

/** Saving what a [StickerView] draws as a PNG image. */
object StickerUtils {

    fun saveImageToGallery(file: File, bitmap: Bitmap) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Has the media store index the saved image, so the gallery shows it. */
    fun notifySystemGallery(context: Context, file: File) {
        MediaFileHelper.updateMediaStore(context, listOf(file.absolutePath), listOf("image/png"))
    }
}
