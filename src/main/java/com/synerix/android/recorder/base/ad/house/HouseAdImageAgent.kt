/*
 * Puts a house ad's picture into the cache and tells the ad's controller. load maps the URL to a
 * cache path and passes an existing file straight to the ad. Otherwise it downloads and decodes
 * the bitmap and hands it to saveAndNotify, which writes it and reports the outcome. Both paths
 * report on the main thread through an ImageLoadCallback that calls the ad's onLoaded or reset.
 * load does not switch dispatchers, so the download runs on the caller's.
 */
package com.synerix.android.recorder.base.ad.house

import analytics.Analytics
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.synerix.android.recorder.base.RecLogger as AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/** Fetches a house ad's picture into the cache's pic folder, once. */
class HouseAdImageAgent {

    private suspend fun saveAndNotify(
        bitmap: Bitmap,
        cachedImagePath: String,
        compressFormat: Bitmap.CompressFormat,
        callback: ImageLoadCallback?,
        imageUrl: String
    ) {
        // The image is written at quality 100. This counts as a success unless opening the file or
        // compressing fails, in which case the partial file is removed.
        val result = runCatching {
            // use closes the stream even when compress throws or returns false; check turns a
            // false result into a failure.
            FileOutputStream(cachedImagePath).use { fos ->
                check(bitmap.compress(
                    compressFormat,
                    100,
                    fos
                )) { "compress returned false" }
            }
        }.onFailure {
            // The partial file is removed because load takes any existing file at this path as the
            // cached picture.
            File(cachedImagePath).delete()
            AppLogger.c(TAG, { "failed to compress image: $cachedImagePath" }, it)
        }.isSuccess
        // Main.immediate runs the callback inline when already on the main thread, and
        // saveAndNotify returns only after it has run.
        withContext(Dispatchers.Main.immediate) {
            if (result) {
                Analytics.logEventWithParams("r_download_image_succ") {
                    it.putString("url", imageUrl)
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

        /** Where the picture of [imageUrl] is kept. */
        fun cachePath(context: Context, imageUrl: String): String =
            File(context.cacheDir, "pic/" + Integer.toHexString(imageUrl.hashCode()) +
                if (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".jpeg")) ".jpg" else ".png").path

        /** Hands [ad] the cached picture of [imageUrl], fetching it first when it is not kept yet. */
        suspend fun load(context: Context, imageUrl: String, ad: InterstitialAdController) {
            // The name is the hex of the URL's String.hashCode, with .jpg for URLs ending in .jpg
            // or .jpeg and .png otherwise. For example, ".../a.jpeg" gives pic/<hex>.jpg and
            // ".../a.jpg?v=1" gives pic/<hex>.png.
            val path = cachePath(context, imageUrl)
            val callback = object : ImageLoadCallback {
                override fun imageLoaded(path: String) = ad.onLoaded(path)

                override fun loadFailed() = ad.reset()
            }
            if (File(path).exists()) {
                withContext(Dispatchers.Main.immediate) { callback.imageLoaded(path) }
                return
            }
            // A failure to open or read the stream becomes null, as does data BitmapFactory cannot
            // decode, so each ends in loadFailed.
            val bitmap = runCatching { URL(imageUrl).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            if (bitmap == null) {
                AppLogger.g(TAG) { "image download failed: $imageUrl" }
                withContext(Dispatchers.Main.immediate) { callback.loadFailed() }
                return
            }
            // If mkdirs fails, opening the file in saveAndNotify fails and the ad is reset.
            File(path).parentFile?.mkdirs()
            val format = if (path.endsWith(".jpg")) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
            HouseAdImageAgent().saveAndNotify(bitmap, path, format, callback, imageUrl)
        }
    }
}
