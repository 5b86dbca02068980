/*
 * Writes the given bitmap as a JPEG to a new media URI named with the current time, then reports
 * the file to the gallery LiveData and moves the editor page to Progress. It returns true only
 * when a URI was obtained, a stream opened and compression succeeded. Every other path, including
 * any exception, returns false and leaves the page state alone.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.content.Context
import android.graphics.Bitmap
import com.synerix.android.recorder.base.app.ImageAction
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import gallery.ImageState
import gallery.RecorderManager
import utils.DimenUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SaveBitmapAction(
    private val activity: PhotoEditActivity,
    private val context: Context,
    private val bitmap: Bitmap
) {

    suspend fun run(): Boolean {
        // Locale.US keeps the day-month-year and time digits ASCII whatever the device locale.
        val fileName = "vidma_recorder_" + SimpleDateFormat(
            "ddMMyyyy_HHmmss",
            Locale.US
        ).format(Date()) + ".jpg"
        // A null URI ends the save as failed before anything is written.
        val saveUri = MediaFileHelper.genSaveUri(context, fileName) ?: return false
        val save = try {
            // use closes the stream even when compress throws, and the catch below turns that into
            // false.
            context.contentResolver.openOutputStream(saveUri).use { stream ->
                if (stream == null) {
                    false
                } else {
                    val compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream)
                    stream.flush()
                    stream.close()
                    if (compressed) {
                        MediaFileHelper.completeMediaFiles(context, listOf(saveUri))
                        RecorderManager.imageLiveData?.let { live ->
                            val value = live.value
                            // Append to a pending Add batch, keep a pending Refresh, otherwise start a new Add batch
                            when (value?.action) {
                                ImageAction.Add -> {
                                    // The pending Add list is changed in place without a new post,
                                    // so the URI joins the batch already waiting.
                                    value!!.list.add(saveUri)
                                }
                                ImageAction.Refresh -> {
                                    live.postValue(ImageState(ImageAction.Refresh))
                                }
                                null, ImageAction.Remove -> {
                                    live.postValue(ImageState(ImageAction.Add, arrayListOf(saveUri)))
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    compressed
                }
            }
        } catch (e: Exception) {
            false
        }
        if (save) {
            // postValue is used because this suspend function may run off the main thread; the
            // activity's observer starts the done task on Progress.
            activity.viewModel.pageState.postValue(PhotoEditViewModel.PageState.Progress)
        }
        return save
    }
}
