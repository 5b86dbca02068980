package com.synerix.android.recorder.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.synerix.android.recorder.base.utils.LocaleUtils
import com.synerix.android.screen.recorder.ui.main.MainActivity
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
}
