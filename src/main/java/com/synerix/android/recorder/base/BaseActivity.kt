package com.synerix.android.recorder.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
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

    override fun onSupportNavigateUp(): Boolean {
        onSupportBackPressed()
        return true
    }

    open fun onSupportBackPressed() {
        onBackPressed()
    }
}
