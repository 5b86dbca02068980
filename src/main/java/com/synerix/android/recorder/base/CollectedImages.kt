package com.synerix.android.recorder.base

import androidx.core.content.edit
import com.synerix.android.recorder.base.app.AppPrefs

/** Screenshots the user marked as collected, by uri string, kept in the app prefs. */
object CollectedImages {
    private const val KEY = "collected_images"

    val uris: Set<String>
        get() = AppPrefs.getAppPrefs().getStringSet(KEY, emptySet()).orEmpty()

    fun add(uri: String) {
        AppPrefs.getAppPrefs().edit { putStringSet(KEY, uris + uri) }
    }

    fun remove(uri: String) {
        AppPrefs.getAppPrefs().edit { putStringSet(KEY, uris - uri) }
    }
}
