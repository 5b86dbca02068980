package com.synerix.android.screen.recorder.ui.web

import android.os.Bundle
import android.webkit.WebView
import com.synerix.android.recorder.base.BaseActivity

/** Shows a web page (terms, privacy) with its title: extras extra_web_url and extra_web_title. */
class WebActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("extra_web_title")
        setContentView(WebView(this).apply { loadUrl(intent.getStringExtra("extra_web_url").orEmpty()) })
    }
}
