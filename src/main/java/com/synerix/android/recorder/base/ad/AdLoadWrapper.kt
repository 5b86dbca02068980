package com.synerix.android.recorder.base.ad

import adsdk.AdPlatforms
import android.content.Context
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.google.android.gms.dynamite.DynamiteModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdLoadWrapper(
    private val context: Lazy<Context>
) {
    private suspend fun prepareAds(platforms: Set<String>) {
        // The module check runs on the IO dispatcher, and its returned version is discarded.
        withContext(Dispatchers.IO) {
            // Query the measurement dynamite module; a failure is only logged
            try {
                DynamiteModule.getRemoteVersion(context.value, "com.google.android.gms.measurement.dynamite")
            } catch (e: Throwable) {
                AppLogger.c(TAG, { "prepareAdService failed due to ad module is missing" }, e)
            }
        }
        // The flag is cleared before each setup, so a later successful setup resets a
        // missing-WebView result from an earlier call.
        webViewMissing = false
        lastPrepareTime = System.currentTimeMillis()
        try {
            AdPlatforms.setup(context.value, platforms)
            scheduleLoad()
        } catch (e: Throwable) {
            //due to some Android system version has not installed webView
            if (e.message?.contains("No WebView installed") == true) {
                webViewMissing = true
                // A missing WebView is swallowed: scheduleLoad is skipped and the flag stays true.
                // Any other setup failure is rethrown to the caller.
                return
            }
            throw e
        }
    }

    companion object {
        private const val TAG = "AdLoadWrapper"

        private var webViewMissing = false

        private var lastPrepareTime = 0L
    }
}
