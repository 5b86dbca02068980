package com.synerix.android.recorder.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import analytics.Analytics

/**
 * The share chooser's callback (`app_global_share_action`): logs which app the user shared to,
 * under the event named by the extra `app_global_share_event`.
 */
class ShareActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val event = intent.getStringExtra(EXTRA_EVENT) ?: return
        @Suppress("DEPRECATION")
        val chosen = intent.getParcelableExtra<android.content.ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        lastChosen = chosen?.packageName
        Analytics.logEvent(event)
    }

    companion object {
        const val ACTION = "app_global_share_action"
        const val EXTRA_EVENT = "app_global_share_event"
        const val REQUEST_CODE = 102

        @Volatile
        var lastChosen: String? = null
    }
}
