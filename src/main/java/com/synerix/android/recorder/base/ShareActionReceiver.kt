package com.synerix.android.recorder.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import analytics.Analytics

/**
 * The share chooser's callback (`app_global_share_action`): once the user has picked an app, logs
 * the event named by the extra `app_global_share_event`.
 */
class ShareActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val event = intent.getStringExtra(EXTRA_EVENT) ?: return
        Analytics.logEvent(event)
    }

    companion object {
        const val EXTRA_EVENT = "app_global_share_event"
    }
}
