/*
 * Shows a single-choice list of sixteen languages and pre-checks the one that matches the device
 * language. On confirm, the chosen locale is saved in the settings, set on BaseActivity and
 * applied to the application context. Then LaunchActivity starts and this screen finishes.
 */
package com.synerix.android.screen.recorder.ui.main

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.recorder.base.utils.LocaleUtils
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import com.synerix.android.screen.recorder.ui.splash.LaunchActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.util.Locale

/**
 * Asks for the app language on the first launch. The choice is saved, applied to the app, and
 * the launcher routes on from there.
 */
class SelectLanguageActivity : BaseActivity() {

    /**
     * Row positions follow this order, and the checked position indexes straight back into it, so
     * the labels and the locales always line up.
     */
    private val locales = listOf(
        Locale.ENGLISH, Locale("es"), Locale("pt"), Locale.FRENCH, Locale.GERMAN, Locale.ITALIAN,
        Locale("ru"), Locale("tr"), Locale("in"), Locale("vi"), Locale("th"), Locale("ar"),
        Locale("hi"), Locale.JAPANESE, Locale.KOREAN, Locale.SIMPLIFIED_CHINESE,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_language)
        val listView: ListView = findViewById(R.id.lvLanguages)!!
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        // Each row names its language in that language; for example, Locale("es") is shown as
        // "Español" once the first letter is titlecased.
        listView.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_single_choice,
            locales.map { it.getDisplayName(it).replaceFirstChar { c -> c.titlecase(it) } }
        )
        // Only the language is compared, so a regional default such as Portuguese (Brazil) still
        // matches "pt". A language not in the list gives -1 and falls back to row 0, English.
        val current = locales.indexOfFirst { it.language == Locale.getDefault().language }
        listView.setItemChecked(if (current >= 0) current else 0, true)
        findViewById<Button>(R.id.btnConfirm)!!.setOnClickListener {
            // If nothing is checked, checkedItemPosition is -1, and coerceAtLeast turns that into
            // English.
            val locale = locales[listView.checkedItemPosition.coerceAtLeast(0)]
            SettingsPref.setLocale(locale)
            BaseActivity.locale = locale
            // The locale is applied before the launcher starts, so the next screen is created in
            // it.
            LocaleUtils.applyLocale(applicationContext, locale)
            startActivity(Intent(this, LaunchActivity::class.java))
            finish()
        }
    }
}
