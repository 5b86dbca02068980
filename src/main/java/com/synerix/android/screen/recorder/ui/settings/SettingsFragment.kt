package com.synerix.android.screen.recorder.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.media.bridge.AppEvents
import com.synerix.android.fullapp.setting.AudioSettingActivity
import com.synerix.android.recorder.base.app.AppPrefs
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The preference list of the settings screen. Its values live where the recorder reads them: the
 * video format in SettingsPref (this list's own preferences file), the record-audio switch and the
 * save location in AppPrefs.
 */
class SettingsFragment : PreferenceFragmentCompat() {
    /** Set when a reward ad unlocked a premium setting. */
    var rewardUnlocked = false

    /** Whether the store answered the product query. */
    var hasSkuDetails = false

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)
        findPreference<SwitchPreferenceCompat>("recordAudio")?.run {
            isChecked = AppPrefs.isRecordAudio()
            setOnPreferenceChangeListener { _, value ->
                AppPrefs.setRecordAudio(value as Boolean)
                true
            }
        }
        updateSaveLocation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The main screen names the row that brought the user here.
        AppEvents.settingsHighlight.value?.getContent()?.let { scrollToPreference(it) }
    }

    override fun onResume() {
        super.onResume()
        findPreference<Preference>("videoSetting")?.summary = SettingsPref.getResolution().label
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val context = requireContext()
        when (preference.key) {
            "videoSetting" -> startActivity(Intent(context, VideoSettingActivity::class.java))
            "audioSource" -> startActivity(Intent(context, AudioSettingActivity::class.java))
            "saveLocation" -> StoragePickerDialog(context, StoragePickerDialog.OnSelectedListener { updateSaveLocation() })
            "faq" -> startActivity(Intent(context, FAQActivity::class.java))
            "legalTerms" -> startActivity(Intent(context, LegalTermsActivity::class.java))
            "followUs" -> AlertDialog.Builder(context)
                .setAdapter(SocialAdapter(this), SettingsDialogClickListener(this, 0))
                .show()
            else -> return super.onPreferenceTreeClick(preference)
        }
        return true
    }

    fun updateSaveLocation() {
        findPreference<Preference>("saveLocation")?.setSummary(
            if (AppPrefs.isInternalStorage()) R.string.vidma_internal_storage else R.string.vidma_sd_card
        )
    }

    companion object {
        const val TAG = "SettingsFragment"
    }
}
