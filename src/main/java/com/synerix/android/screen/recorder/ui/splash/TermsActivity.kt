package com.synerix.android.screen.recorder.ui.splash

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.TextView
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.recorder.base.app.AppPrefs
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The terms shown on the first launch. Agreeing clears "show_terms" and goes back through the
 * launcher's routing; back leaves the app without agreeing.
 */
class TermsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)
        findViewById<TextView>(R.id.tvTerms)!!.movementMethod = LinkMovementMethod.getInstance()
        findViewById<Button>(R.id.btnAgree)!!.setOnClickListener {
            AppPrefs.putBoolean("show_terms", false)
            startActivity(Intent(this, LaunchActivity::class.java))
            finish()
        }
    }
}
