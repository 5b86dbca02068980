package com.synerix.android.lib.recorder.ui.controller.notification

import android.content.Context
import android.content.Intent
import com.synerix.android.lib.recorder.ui.controller.notification.ui.NotificationGate

/** Handles the taps on one kind of notification. */
interface NotificationHandler {
    fun handleIntent(context: Context, intent: Intent)
}

/** The handler of each notification type, registered by the Application. */
object NotificationHandlers {
    val handlers = HashMap<String, NotificationHandler>()
}

/** A tap on the recording notification, handed to its receiver as the action it names. */
object RecordNotificationHandler : NotificationHandler {
    override fun handleIntent(context: Context, intent: Intent) {
        NotificationGate().onReceive(context, Intent(intent).setAction(intent.getStringExtra("notification_action")))
    }
}

/** A tap on a saved-file notification or one of its buttons, handed to its receiver as the action it names. */
object MediaFileNotificationHandler : NotificationHandler {
    override fun handleIntent(context: Context, intent: Intent) {
        NotificationActions().onReceive(context, Intent(intent).setAction(intent.getStringExtra("notification_action")))
    }
}
