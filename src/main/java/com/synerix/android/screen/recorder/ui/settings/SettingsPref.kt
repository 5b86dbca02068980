/*
 * Reads the recording format, floating-button and language settings from one SharedPreferences
 * file, which is opened lazily on first use through AppContextHolder. The quality, orientation and
 * audio-source getters fall back to a default when nothing is stored or the stored value matches
 * no constant. Parsing of fps and resolution is left to VideoFPS.of and VideoResolution.of. Within
 * this object, setLocale is the only writer.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import appcontext.AppContextHolder
import com.synerix.android.lib.recorder.config.VideoFPS
import com.synerix.android.lib.recorder.config.VideoResolution
import com.synerix.android.recorder.base.app.SimpleAudioSource
import com.synerix.android.recorder.base.config.VideoOrientation
import com.synerix.android.recorder.base.config.VideoQualityMode
import java.util.Locale

/**
 * The user's settings (the settings screens' preferences file): recording format, the floating
 * button and the app language.
 */
object SettingsPref {

    /**
     * Renaming the JVM getter keeps it from clashing with the explicit getPrefs() below.
     */
    @get:JvmName("sharedPrefs")
    val prefs: SharedPreferences by lazy {
        // AppContextHolder.context must be set before any setting is first read, because lazy
        // opens the file then and keeps it.
        val context = AppContextHolder.context
        // This is the name and mode of the androidx.preference default file, so the settings list
        // writes into this same file.
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    /**
     * Both getPrefs and getSetting return the one instance held by prefs.
     */
    fun getPrefs(): SharedPreferences = prefs

    fun getSetting(): SharedPreferences = prefs

    fun isHideWindowInRecording() = prefs.getBoolean("hideWindowInRecording", false)

    fun getFps(): VideoFPS = VideoFPS.of(prefs.getString("fps", null))

    fun getVideoFps(): VideoFPS = getFps()

    fun getResolution(): VideoResolution = VideoResolution.of(prefs.getString("resolution", null))

    fun getVideoResolution(): VideoResolution = getResolution()

    fun getQualityMode(): VideoQualityMode {
        val model = prefs.getString("quality_mode", null)
        // If nothing is stored, or the stored model names no constant, the result is Auto.
        return VideoQualityMode.values().firstOrNull { it.model == model } ?: VideoQualityMode.Auto
    }

    fun getOrientation(): VideoOrientation {
        val name = prefs.getString("orientation", null)
        // Values are matched by constant name, so a renamed constant reads back as Auto.
        return VideoOrientation.values().firstOrNull { it.name == name } ?: VideoOrientation.Auto
    }

    fun getAudioSource(): SimpleAudioSource {
        val index = prefs.getInt("audio_source", SimpleAudioSource.MIC.index)
        // MIC's index serves as both the read default and the fallback for an unknown index.
        return SimpleAudioSource.values().firstOrNull { it.index == index } ?: SimpleAudioSource.MIC
    }

    /** The language the user chose for the app, or null while none is chosen. */
    fun getLocale(): Locale? {
        val tag = prefs.getString("app_locale", null)
        // An empty tag counts as no choice, the same as a missing key.
        return if (tag.isNullOrEmpty()) null else Locale.forLanguageTag(tag)
    }

    fun setLocale(locale: Locale) {
        // The locale is stored as a language tag that getLocale turns back with forLanguageTag.
        prefs.edit { putString("app_locale", locale.toLanguageTag()) }
    }
}
