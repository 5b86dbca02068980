package com.synerix.android.screen.recorder.ui.web

import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.synerix.android.recorder.base.RecLogger

/** Notes the WebView data-directory suffix of this process and the WebView package in use. */
object WebViewInitUtils {

    /** "" for the main process, "_<process name>" for the others. */
    var dataDirSuffix = ""
        private set

    fun init(context: Context, suffix: String) {
        dataDirSuffix = suffix
        RecLogger.info("WebViewInitUtils") {
            val webViewPackage = if (Build.VERSION.SDK_INT >= 26) {
                runCatching { WebView.getCurrentWebViewPackage()?.packageName }.getOrNull()
            } else {
                null
            }
            "init ${context.packageName} suffix=$suffix webView=$webViewPackage"
        }
    }
}
