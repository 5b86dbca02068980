package com.synerix.android.lib.recorder.ui.controller.notification.ui

import android.app.Activity
import android.os.Bundle
import com.synerix.android.lib.recorder.ui.controller.notification.NotificationHandlers

/**
 * Where a notification's taps land (a notification may start an activity, not a receiver that
 * starts one): hands the tap to the handler of its notification type, then closes.
 */
class NotificationGateActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotificationHandlers.handlers[intent.action]?.handleIntent(this, intent)
        finish()
    }
}
