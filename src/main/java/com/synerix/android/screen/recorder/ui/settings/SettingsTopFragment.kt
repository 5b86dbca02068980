/*
 * Shows two permission banners at the top of settings: one for drawing over other apps and one for
 * notifications. Each banner is visible only while its permission is missing. onResume checks both
 * permissions again every time the user returns, for example from a system settings page. When a
 * pending flag is set, onResume logs one success or failure event and clears the flag, so each
 * attempt is reported once. On API 33 and above, a launcher for the notification permission is
 * registered, and its result goes to SettingsCallback.
 */
package com.synerix.android.screen.recorder.ui.settings

import analytics.Analytics
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.ActivityResultLauncher
import androidx.databinding.DataBindingUtil
import com.synerix.android.fullapp.setting.ClickHandler
import permission.PermissionHelper as PermissionUtils
import com.synerix.android.recorder.base.BaseFragment
import app.binding.PermissionGuideBinding
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class SettingsTopFragment : BaseFragment() {

    /**
     * When true, the next onResume reports whether overlay permission is now granted.
     */
    var popupAuthPending = false
    /**
     * When true, the next onResume reports whether notifications are now enabled.
     */
    var notificationAuthPending = false
    private var binding: PermissionGuideBinding? = null

    /**
     * This stays null below API 33, so any code that uses it must handle null.
     */
    var permissionLauncher: ActivityResultLauncher<String>? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_settings_top,
            container,
            false
        )

        // The binding is set just above, so the !! cannot fail here.
        binding!!.run {
            return this.root
        }
    }

    override fun onResume() {
        super.onResume()
        // Returns early if the fragment is no longer attached to a context.
        val context = context?:return
        binding?.firstLayout?.run {
            // A granted permission hides the banner. A missing one keeps it visible, so the banner
            // goes away as soon as the user grants access elsewhere.
            val visible = if (PermissionUtils.hasOverlayPermission(context)) {
                if (popupAuthPending) {
                    popupAuthPending = false
                    Analytics.logEventWithConfigChannel("r_2_5_1setting_popup_auth_succ")
                }
                View.GONE
            } else {
                if (popupAuthPending) {
                    popupAuthPending = false
                    Analytics.logEventWithConfigChannel("r_2_5_1setting_popup_auth_fail")
                }
                View.VISIBLE
            }
            this.visibility = visible
        }
        binding?.secondLayout?.run {
            val visible = if (PermissionUtils.areNotificationsEnabled(context)) {
                if (notificationAuthPending) {
                    notificationAuthPending = false
                    Analytics.logEventWithConfigChannel("r_2_5_1setting_notification_auth_succ")
                }
                View.GONE
            } else {
                if (notificationAuthPending) {
                    notificationAuthPending = false
                    Analytics.logEventWithConfigChannel("r_2_5_1setting_notification_auth_fail")
                }
                View.VISIBLE
            }
            this.visibility = visible
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.firstLayout?.setOnClickListener(
            ClickHandler(
                this,
                21
            )
        )

        // POST_NOTIFICATIONS is a runtime permission only from API 33. Registering must also
        // happen before the fragment is started, and onViewCreated meets that rule.
        if (Build.VERSION.SDK_INT >= 33) {
            permissionLauncher = registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                SettingsCallback(this, 2)
            )
        }
        binding?.secondLayout?.setOnClickListener(
            ActionClickListener(this, 2)
        )

    }
}
