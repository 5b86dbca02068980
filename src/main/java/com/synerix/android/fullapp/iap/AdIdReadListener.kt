/*
 * Handles the Adjust ad id callback: it stores the id in the config settings and app preferences
 * when it changed, then logs it at debug level to the buffer or file log if either is enabled.
 */
package com.synerix.android.fullapp.iap

import com.synerix.android.recorder.base.RecLogger as LogRecorder
import com.adjust.sdk.OnAdidReadListener
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.log.L
import text.StringBuilders
import config.ConfigSettings

class AdIdReadListener(val configSettings: ConfigSettings) : OnAdidReadListener {

    override fun onAdidRead(adid: String?) {
        // A null id becomes an empty string, so a null callback clears a stored id.
        val finalAd = adid ?: ""
        // Writing only on change spares the preference store repeated identical writes.
        if (configSettings.adjustAdId != finalAd) {
            configSettings.adjustAdId = finalAd
            AppPrefs.setString("adjust_ad_id", finalAd)
        }
        // Debug-level log, sent to the buffer and/or the file log when enabled
        if (LogUtil.isLoggable(3)) {
            val message = StringBuilders.concat(
                "Thread[",
                Thread.currentThread().name,
                "]: ",
                "adjust_ad_id: $finalAd",
                "IapManager"
            )
            if (LogUtil.bufferEnabled) {
                LogRecorder.record("IapManager", message, LogUtil.logBuffer)
            }
            if (LogUtil.fileLogEnabled) {
                L.write("IapManager", message)
            }
        }
    }

}
