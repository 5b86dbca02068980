package com.synerix.android.screen.recorder.ui.settings

import analytics.Analytics
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.synerix.android.lib.recorder.service.SynerixNotificationListenerService
import com.synerix.android.recorder.base.app.AppPrefs
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The prompt that asks for notification-listener access (shown once, after a video was fixed):
 * grant opens the system's listener settings, close just leaves.
 */
class GrantNLAccessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grant_nl_access)
        AppPrefs.getSP().edit {
            putBoolean("shown_nl_popup", true)
            putBoolean("pending_show_nl_popup", false)
        }
        requireViewById<Button>(R.id.btnGrantNl).setOnClickListener {
            Analytics.logEvent("nl_popup_grant_tap")
            SynerixNotificationListenerService.SettingsOpener.openSettings(this)
            // The prompt closes as soon as the settings screen is requested.
            finish()
        }
        requireViewById<Button>(R.id.btnCloseNl).setOnClickListener { finish() }
    }
}
