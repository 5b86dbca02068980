package com.synerix.android.recorder.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.view.View
import appstate.AppState
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.synerix.android.recorder.base.ad.AdShow
import com.synerix.android.recorder.base.utils.LocaleUtils
import com.synerix.android.screen.recorder.ui.main.MainActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.util.Locale

open class BaseActivity : AppCompatActivity() {
    open val isMainActivity: Boolean get() = this is MainActivity

    open val returnEventKey: String get() = "return_homepage_back_front"

    companion object {
        @JvmField
        var locale: Locale? = null
    }

    /**
     * Final so every subclass attaches through the shared locale; changing locale only affects
     * activities attached afterwards.
     */
    final override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleUtils.wrapWithLocale(newBase, locale))
    }

    fun setActionBarTitle(title: String?) {
        supportActionBar?.title = title
    }

    /**
     * Makes the layout's toolbar (id toolbar) the action bar, unless one is set already, and
     * gives it an up arrow that goes back through onSupportBackPressed.
     */
    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (supportActionBar == null && toolbar != null) {
            setSupportActionBar(toolbar)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun initToolbar() = setupToolbar()

    fun setupActionBar() = setupToolbar()

    fun initStatusView() = setupToolbar()

    fun setupViews() = setupToolbar()

    fun showToolBar(title: String?) {
        setupToolbar()
        setActionBarTitle(title)
    }

    fun setActivityTitle(title: String?) = setActionBarTitle(title)

    fun setTitleText(title: String?) = setActionBarTitle(title)

    /** The screen's own toolbar: its navigation button goes back, or does [onNavigation]. */
    fun configureToolBar(toolbar: Toolbar, onNavigation: View.OnClickListener? = null) {
        toolbar.setNavigationOnClickListener(onNavigation ?: View.OnClickListener { onSupportBackPressed() })
    }

    /** A toolbar's save action is offered only while [enabled]. */
    fun enableSaveAction(enabled: Boolean, item: MenuItem) {
        item.isEnabled = enabled
    }

    override fun onSupportNavigateUp(): Boolean {
        onSupportBackPressed()
        return true
    }

    open fun onSupportBackPressed() {
        onBackPressed()
    }

    /** Where the screen was opened from (extra key_channel_from), read when first asked. */
    var channel: Lazy<String?> = lazyOf(null)
        private set

    fun setChannel(channel: Lazy<String?>) {
        this.channel = channel
    }

    /** A media uri that another app shared to this screen (ACTION_SEND), if any. */
    val shareUri: Uri?
        get() = intent?.takeIf { it.action == Intent.ACTION_SEND }?.getParcelableExtra(Intent.EXTRA_STREAM)

    /** Whether the content is laid out under the system bars (edge to edge). */
    open fun enableAdapterEdge(): Boolean = true

    /**
     * The interstitial ad of the placement that the screen was opened with (extra ad_placement):
     * the ad layer shows the one that has loaded, if any; VIP users get none.
     */
    open fun showInterstitialAd() {
        val placement = intent?.getStringExtra("ad_placement") ?: return
        if (AppState.isVip.value == true) return
        AdShow(this, listOf(placement), listOf(0)).getLoadedAd(true)?.onAttach(this)
    }
}
