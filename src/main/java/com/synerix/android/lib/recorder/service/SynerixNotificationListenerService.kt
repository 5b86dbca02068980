/*
 * Tracks whether this app's notification listener receives callbacks and reports when access shows
 * up after the user was sent to the settings screen. SettingsOpener sets waitingForGrant first;
 * the next posted or removed notification clears it and sends a single nl_grant_success event.
 * Both callbacks set the shared grantState to true, and nothing here sets it back to false.
 */
package com.synerix.android.lib.recorder.service

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.lifecycle.MutableLiveData
import com.synerix.android.recorder.base.RRemoteConfigUtil

class SynerixNotificationListenerService : NotificationListenerService() {

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)
        // Writing only on a change spares grantState observers a fresh notification for every
        // incoming notification.
        if (grantState.value != true) {
            grantState.value = true
        }

        if (waitingForGrant) {
            waitingForGrant = false
            val scene = RRemoteConfigUtil.getScene()
            Analytics.onEvent("nl_grant_success") {
                if (!scene.isNullOrBlank()) {
                    putString("from", scene)
                }
            }
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        super.onNotificationRemoved(sbn)
        if (grantState.value != true) {
            grantState.value = true
        }

        if (waitingForGrant) {
            waitingForGrant = false
            val scene = RRemoteConfigUtil.getScene()
            Analytics.onEvent("nl_grant_success") {
                if (!scene.isNullOrBlank()) {
                    putString("from", scene)
                }
            }
        }
    }

    companion object {

        val grantState = MutableLiveData<Boolean>(false)

        @Volatile
        var waitingForGrant = false

    }

    object SettingsOpener {

        fun openSettings(context: Context) {
            waitingForGrant = true
            val intent = Intent(
                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A failure to start the screen is swallowed, and waitingForGrant stays true.
            kotlin.runCatching { context.startActivity(intent) }
        }

    }

}
