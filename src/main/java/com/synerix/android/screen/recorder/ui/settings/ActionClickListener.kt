package com.synerix.android.screen.recorder.ui.settings

import android.Manifest
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.synerix.android.lib.recorder.service.SynerixNotificationListenerService
import com.synerix.android.lib.recorder.util.openNotificationSettings
import app.media.bridge.AppEvents
import analytics.Analytics
import com.synerix.android.lib.recorder.util.requestRecordPermission
import com.synerix.android.recorder.base.AppUtil
import com.synerix.android.screen.recorder.ui.settings.fb.FBSettingActivity

/**
 * type picks both the action and the required host type. 0 needs a GrantNLAccessActivity, 1 a
 * SettingsFragment, and any other value a SettingsTopFragment. A mismatch throws
 * ClassCastException.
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
                // The prompt activity closes as soon as the settings screen is requested.
                activity.finish()
            }

            1 -> {
                val fragment = host as SettingsFragment
                AppEvents.cameraErrorEvent.setValue(AppEvents.stringContextEvent(fragment.requireContext(), "setting_premium"))
            }

            // 21, 22 and 24 stand for the cases of fullapp.setting.ClickHandler that the settings top,
            // the floating-button settings and the settings' VIP banner hand their clicks to (that
            // class waits on the editor's parts)
            21 -> {
                val fragment = host as SettingsTopFragment
                Analytics.logEvent("r_2_5setting_popup_auth_allow")
                fragment.popupAuthPending = true
                fragment.activity?.let { requestRecordPermission(false, it) }
                AppEvents.permissionRequestEvent.value = "RECORDER"
            }

            22 -> AppUtil.contactUs(host as FBSettingActivity)

            24 -> {
                val container = host as ViewGroup
                Analytics.logEvent("vip_setting_vipbanner_tap")
                AppEvents.vipPageEvent.value = AppEvents.buildVipRequest(container.context, "vipbanner")
            }

            else -> {
                val fragment = host as SettingsTopFragment
                Analytics.logEvent("r_2_5setting_notification_auth_allow")
                // The pending flag is set before the request starts, so it is already true when
                // the result comes back.
                fragment.notificationAuthPending = true
                // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Older
                // versions send the user to the notification settings screen instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    fragment.permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    // Nothing opens if the fragment is not attached to an activity.
                    fragment.activity?.let { openNotificationSettings(it) }
                }
            }
        }
    }
}
