/*
 * Shows a house ad's picture, read from the local file path in the "uri" extra, and opens the
 * "landing_page" extra when the ad is clicked. onCreate checks both extras and finishes at once if
 * either is blank. Otherwise it sets the layout and waits for the image view's first global layout
 * before Glide loads the file into an ActivityTarget.
 */
package com.synerix.android.recorder.base.ad.house

import analytics.Analytics
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.base.R
import com.bumptech.glide.Glide
import imagetarget.ActivityTarget
import com.synerix.android.recorder.base.AppUtil
import java.io.File

class HouseAdActivity : Activity(), ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Read on first access, which is the check in onCreate; a missing or non-String extra throws
     * IllegalArgumentException there, before the blank check.
     */
    val landingPage: String by lazy {
        val value = intent.extras?.get("landing_page")
        if (value !is String) {
            throw IllegalArgumentException(
                "Couldn't find extra with key \"landing_page\" from type " + String::class.java.canonicalName
            )
        }
        value
    }
    val uri: String by lazy {
        val value = intent.extras?.get("uri")
        if (value !is String) {
            throw IllegalArgumentException(
                "Couldn't find extra with key \"uri\" from type " + String::class.java.canonicalName
            )
        }
        value
    }
    lateinit var imageView: ImageView
    fun closePage(view: View) {
        AppLogger.f(LOG_TAG) { "close house ad page" }
        finish()
    }

    fun navigateBtnClicked(view: View) {
        AppLogger.f(LOG_TAG) { "navigate to landing page: $landingPage" }
        Analytics.logEvent("r_house_ad_click_interstitial")
        AppUtil.openAppTrackUrl(this, landingPage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blank means empty or only whitespace: a uri of " " finishes here, so setContentView is
        // skipped, imageView stays uninitialized and no layout listener is added.
        if (landingPage.isBlank() || uri.isBlank()) {
            AppLogger.f(LOG_TAG) { "blank urls: $landingPage, $uri" }
            finish()
            return
        }
        setContentView(R.layout.activity_house_ad)
        imageView = requireViewById(R.id.houseAdImage)
        imageView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        // The listener is removed first so the picture loads only once, since every later layout
        // pass would otherwise start another Glide load.
        imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        Glide.with(this)
            .load(File(uri))
            .into(ActivityTarget(this, 1))
    }

    companion object {
        private const val LOG_TAG = "HouseAdActivity"
    }
}
