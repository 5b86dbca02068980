package com.synerix.android.recorder.base.ad.house

import analytics.Analytics
import android.graphics.Bitmap
import com.synerix.android.recorder.base.RecLogger as AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.FileOutputStream

class HouseAdImageAgent {

    private suspend fun saveAndNotify(
        bitmap: Bitmap,
        cachedImagePath: String,
        compressFormat: Bitmap.CompressFormat,
        callback: ImageLoadCallback?,
        imageUrl: String
    ) {
        // The image is written at quality 100. This counts as a success unless opening the file or
        // compressing throws.
        val result = runCatching {
            val fos = FileOutputStream(cachedImagePath)
            bitmap.compress(
                compressFormat,
                100,
                fos
            )
            fos.close()
        }.onFailure {
            AppLogger.c(TAG, { "failed to compress image: $cachedImagePath" }, it)
        }.isSuccess
        // Callbacks run on the main thread. Only a success logs the download event. A failure just
        // calls loadFailed.
        withContext(Dispatchers.Main.immediate) {
            if (result) {
                Analytics.logEventWithParams("r_download_image_succ") {
                    putString("url", imageUrl)
                }
                AppLogger.f(TAG) { "image download success: $imageUrl" }
                callback?.imageLoaded(cachedImagePath)
            } else {
                callback?.loadFailed()
            }
        }
    }

    companion object {
        private const val TAG = "HouseAdImageAgent"
    }
}
