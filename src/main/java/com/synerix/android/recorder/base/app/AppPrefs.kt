/*
 * Keeps the app's settings in one private SharedPreferences file, opened lazily on first use, and
 * offers typed getters and setters over it, many under alias names that reach the same methods.
 * Writes use the core-ktx edit block, which applies changes in memory at once and saves to disk in
 * the background. Install time is kept twice, as milliseconds and as a day string, and
 * getInstallTimeMs and isFirstLaunchToday read the two together.
 */
package com.synerix.android.recorder.base.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import com.synerix.android.lib.recorder.config.RecordConfig
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import appcontext.AppContextHolder
import app.media.bridge.AppEvents
import appstate.AppState
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import event.EventValue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppPrefs {

    /**
     * The lazy holder defers AppContextHolder.get() to the first read, so AppContextHolder must
     * already hold a context by then; later reads reuse the same instance.
     */
    private val appPrefsHolder = lazy {
        AppContextHolder.get()
            .getSharedPreferences("app_prefs_store", Context.MODE_PRIVATE)
    }

    /**
     * Renaming the JVM getter keeps it from clashing with the explicit getAppPrefs() function
     * below, which would have the same JVM signature.
     */
    @get:JvmName("sharedPrefs")
    val appPrefs: SharedPreferences by appPrefsHolder

    fun getAppPrefs(): SharedPreferences = appPrefs

    fun getPrefs(): SharedPreferences = appPrefs

    fun prefs(): SharedPreferences = appPrefs

    fun getSP(): SharedPreferences = appPrefs

    // Verbose log prefixed with the thread name, also buffered and forwarded to L when enabled
    private inline fun logVerbose(message: () -> String) {
        // Because logVerbose is inline and takes a lambda, the message string is built only when
        // this check passes.
        if (LogUtil.isLoggable(2)) {
            val text = "Thread[" + Thread.currentThread().name + "]: " + message()
            Log.v("AppPrefs", text)
            if (LogUtil.collectLogs) {
                LogUtil.appendLog("AppPrefs", text, LogUtil.collectedLogs)
            }
            if (LogUtil.forwardLogs) {
                L.log("AppPrefs", text)
            }
        }
    }

    /**
     * Uses the default time zone; install_time is written with this same pattern, so
     * isFirstLaunchToday can compare day strings directly.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDate(t: Long) = SimpleDateFormat("yyyy-MM-dd").format(Date(t))

    fun isInternalStorage() = appPrefs.getBoolean("internalStorage", true)

    fun setInternalStorage(value: Boolean) {
        appPrefs.edit {
            putBoolean("internalStorage", value)
        }
    }

    fun getMicVolume(): Int {
        return appPrefs.getInt("micVolume", 100)
    }

    fun getSoundVolume(): Int {
        return appPrefs.getInt("soundVolume", 40)
    }

    fun getFloatButtonAlpha(): Float {
        return appPrefs.getFloat("floatButtonAlpha", 1f)
    }

    fun getFbImgPath(): String {
        return appPrefs.getString("key_fb_img_path", "") ?: ""
    }

    fun getFbMode(): FBMode {
        // A missing key yields "1"; an id that matches no FBMode falls back to FBMode.Official.
        val id = appPrefs.getString("key_fb_mode", "1")
        return FBMode.values().find { it.id == id } ?: FBMode.Official
    }

    fun setFbMode(fBMode: FBMode) {
        appPrefs.edit {
            putString("key_fb_mode", fBMode.id)
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun getInstallTimeMs(): Long {
        val installTimeMs = appPrefs.getLong("install_time_ms", 0L)
        logVerbose { "installTimeMs :$installTimeMs" }
        // Prefers the millisecond value; if it is not positive, falls back to parsing the day
        // string, which gives midnight of that day in the default time zone.
        if (installTimeMs > 0L) return installTimeMs
        val installDay = appPrefs.getString("install_time", "")
        return if (!installDay.isNullOrEmpty()) {
            try {
                val date = SimpleDateFormat("yyyy-MM-dd").parse(installDay)
                val ms = date?.time ?: 0L
                try {
                    logVerbose { "installTimeMs install day to ms:$ms" }
                } catch (t: Throwable) {
                }
                ms
            } catch (t: Throwable) {
                // A parse failure returns the stored value, which is not positive on this path.
                installTimeMs
            }
        } else {
            installTimeMs
        }
    }

    fun setLong(key: String, value: Long) {
        appPrefs.edit {
            putLong(key, value)
        }
    }

    fun setString(key: String, v: String) {
        appPrefs.edit {
            putString(key, v)
        }
    }

    fun getDefaultTimeMs(key: String): Long {
        return appPrefs.getLong(key, 0)
    }

    fun isFirstLaunchToday(): Boolean {
        // The flag defaults to true, so on a fresh install this branch records both install-time
        // forms and returns true; this method never clears the flag.
        return if (appPrefs.getBoolean("is_first_open_app", true)) {
            logVerbose { "init install time" }
            val currentMs = System.currentTimeMillis()
            setLong("install_time_ms", currentMs)
            setString("install_time", formatDate(currentMs))
            true
        } else {
            // Otherwise true only when the stored day string equals today's formatted date:
            // installed earlier today gives true, installed yesterday gives false.
            appPrefs.getString("install_time", "") == formatDate(System.currentTimeMillis())
        }
    }

    fun getMaxBitrate(): Int {
        return appPrefs.getInt("max_bitrate", 16_000_000)
    }

    fun setInt(key: String, value: Int) {
        appPrefs.edit {
            putInt(key, value)
        }
    }

    fun isRecordAudio() = appPrefs.getBoolean("recordAudio", true)

    fun setRecordAudio(value: Boolean) {
        appPrefs.edit {
            putBoolean("recordAudio", value)
        }
        // Posted after the edit, so listeners that read isRecordAudio already see the new value in
        // memory.
        AppEvents.stringEvent.postValue(EventValue("setting_set_record_audio"))
    }

    fun setAdValueAccumulated(value: Float) {
        appPrefs.edit {
            putFloat("ad_value_accumulated", value)
        }
    }

    fun setBoolean(key: String, value: Boolean) {
        appPrefs.edit {
            putBoolean(key, value)
        }
    }

    fun shouldShowWatermark(): Boolean {
        // A null isVip counts as not VIP; either VIP or a positive reward count hides the
        // watermark.
        return !(AppState.isVip.value == true || hasRewardRemoveWatermark())
    }

    fun hasRewardRemoveWatermark(): Boolean {
        return appPrefs.getInt("reward_remove_watermark_times", 0) > 0
    }

    fun shouldShowMuteTips(): Boolean {
        val showMuteTips = appPrefs.getBoolean("showMuteTips", true)
        val manufacturer = Build.MANUFACTURER
        logVerbose { "device manufacturer is: $manufacturer" }
        logVerbose { "device brand is: ${Build.BRAND}" }
        if (showMuteTips) {
            // Lowercasing with Locale.US keeps the substring match independent of the device
            // locale; any one of the four substrings is enough, and a stored false turns the tips
            // off on every device.
            return manufacturer.lowercase(Locale.US).contains("samsung")
                    || manufacturer.lowercase(Locale.US).contains("lg")
                    || manufacturer.lowercase(Locale.US).contains("motorola")
                    || manufacturer.lowercase(Locale.US).contains("google")
        }
        return false
    }

    /** The mute tips come up before a recording from the notification: on the devices that need them, with sound off. */
    fun isMuteTipsEnabled() = shouldShowMuteTips() && !isRecordAudio()

    /** The user asked not to see the mute tips again. */
    fun isMuteTipsDismissed() = appPrefs.getBoolean("muteTipsDismissed", false)

    fun remove(key: String) {
        appPrefs.edit {
            remove(key)
        }
    }

    fun recordIapGuideShown() {
        appPrefs.edit {
            putLong("show_iap_guide", System.currentTimeMillis())
        }
    }

    fun getSystemPortraitStatusBarOffset(defaultValue: Int): Int {
        return appPrefs.getInt("system_portrait_status_bar_offset", defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean) = appPrefs.getBoolean(key, defaultValue)

    fun getLong(key: String, defaultValue: Long = 0L) = appPrefs.getLong(key, defaultValue)

    fun getString(key: String, defaultValue: String = ""): String = appPrefs.getString(key, defaultValue) ?: defaultValue

    fun putBoolean(key: String, value: Boolean) = setBoolean(key, value)

    fun putInt(key: String, value: Int) = setInt(key, value)

    fun putLong(key: String, value: Long) = setLong(key, value)

    /**
     * Unlike the other setters this accepts null, and SharedPreferences treats a null string as
     * removing the key.
     */
    fun putString(key: String, value: String?) = appPrefs.edit { putString(key, value) }

    fun removeKey(key: String) = remove(key)

    fun saveAdValueAccumulated(value: Float) = setAdValueAccumulated(value)

    fun getBitrateLimit() = getMaxBitrate()

    /** Sound is recorded while the record-audio switch is on and the audio source is not Mute. */
    fun isAudioEnabled() = isRecordAudio() && SettingsPref.getAudioSource() != SimpleAudioSource.MUTE

    /** The recording config that the saved settings give. */
    fun getSavedConfig(): RecordConfig = RecordConfig().apply {
        // Each call builds a new config from the current settings, so later changes don't reach
        // configs already returned.
        audioEnabled = isAudioEnabled()
        fps = SettingsPref.getFps()
        qualityMode = SettingsPref.getQualityMode()
        resolution = SettingsPref.getResolution()
        orientation = SettingsPref.getOrientation()
        audioSource = SettingsPref.getAudioSource()
    }

    fun isWatermarkEnabled() = shouldShowWatermark()

    fun isTinyMode() = appPrefs.getBoolean("tiny_mode", false)

}
