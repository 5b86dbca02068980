/*
 * Shows a house interstitial ad page. On resume it starts a background load through
 * HouseAdImageAgent, passing itself as the callback, and onLoaded stores the uri it is given. Once
 * loaded, attaching in portrait opens HouseAdActivity with the landing page and uri. reset clears
 * both flags but keeps the last uri.
 */
package com.synerix.android.recorder.base.ad.house

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import app.ui.base.BasePage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class HouseInterstitialAd(
    private val context: Context,
    private val landingPage: String,
    private val placementId: String,
    private val adType: Int
) : BasePage(), InterstitialAdController {

    private var loading = false

    private var loaded = false

    private var uri = ""

    override fun reset() {
        loading = false
        loaded = false
    }

    override fun onLoaded(uri: String) {
        loading = false
        loaded = true
        this.uri = uri
    }

    override fun isTransparent() = loaded

    override fun onResume() {
        // Skips if a load is done or still running; loading stays true until onLoaded or reset, so
        // repeated resumes start only one load.
        if (!loaded && !loading) {
            loading = true
            GlobalScope.launch(Dispatchers.IO) {
                HouseAdImageAgent.load(context, placementId, this@HouseInterstitialAd)
            }
        }
    }

    override fun onAttach(activity: Activity) {
        // The constructor's context, not the attached activity, checks orientation and starts the
        // screen.
        val context = context
        if (loaded && !loading && uri.isNotBlank() && landingPage.isNotBlank() &&
            context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            Intent(context, HouseAdActivity::class.java).apply {
                // Needed because the constructor context may not be an activity, and starting an
                // activity from a non-activity context requires a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("landing_page", landingPage)
                putExtra("uri", uri)
                context.startActivity(this)
            }
        }
    }
}
