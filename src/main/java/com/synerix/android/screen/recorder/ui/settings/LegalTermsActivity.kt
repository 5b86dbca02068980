/*
 * Opens the terms page or the privacy page in a viewer, and hands the privacy options row to
 * FaqItemClickListener.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.synerix.android.recorder.base.BaseActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The legal terms: the terms of use and the privacy policy pages, and the privacy options (consent) form. */
class LegalTermsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legal_terms)
        setupToolbar()
        setActivityTitle(getString(R.string.vidma_legal_terms))
        // Each page name is used twice in the address, once as the folder and once as the file
        // name, and ACTION_VIEW opens that address.
        for ((id, page) in listOf(R.id.tvTermsOfUse to "terms_of_use", R.id.tvPrivacyPolicy to "privacy_policy")) {
            requireViewById<TextView>(id).setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://res.example/terms/$page/$page.html")))
            }
        }
        requireViewById<TextView>(R.id.tvPrivacyOptions).setOnClickListener(FaqItemClickListener(this, 6))
    }
}
