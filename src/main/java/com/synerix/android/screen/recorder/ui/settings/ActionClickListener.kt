/*
 * Handles clicks for three settings-related screens, choosing the behaviour from type and casting
 * host to the class that branch expects. Type 0 sends the user from the notification-listener
 * prompt to system settings, type 1 posts a premium event, and any other value asks for
 * notification permission.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.Manifest
import android.os.Build
import android.view.View
import com.synerix.android.lib.recorder.service.SynerixNotificationListenerService
import com.synerix.android.lib.recorder.util.openNotificationSettings
import app.media.bridge.AppEvents
import analytics.Analytics

/**
 * host must match type: 0 needs a GrantNLAccessActivity, 1 a SettingsFragment, and anything else a
 * SettingsTopFragment, or the cast throws ClassCastException.
 */
class ActionClickListener(
    val host: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val activity = host as GrantNLAccessActivity
                Analytics.logEvent("nl_popup_grant_tap")
                SynerixNotificationListenerService.SettingsOpener.openSettings(activity)
                activity.finish()
            }

            1 -> {
                val fragment = host as SettingsFragment
                AppEvents.cameraErrorEvent.setValue(AppEvents.stringContextEvent(fragment.requireContext(), "setting_premium"))
            }

            else -> {
                val fragment = host as SettingsTopFragment
                Analytics.logEvent("r_2_5setting_notification_auth_allow")
                // The pending flag is set before either route, so it is true whichever one runs,
                // and it stays true even when permissionLauncher or activity is null and nothing
                // opens.
                fragment.notificationAuthPending = true
                // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
                // versions open the notification settings screen instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    fragment.permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    fragment.activity?.let { openNotificationSettings(it) }
                }
            }
        }
    }
}
