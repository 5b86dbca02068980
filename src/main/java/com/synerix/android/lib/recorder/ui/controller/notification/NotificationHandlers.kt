package com.synerix.android.lib.recorder.ui.controller.notification

import android.content.Context
import android.content.Intent
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController

/** Handles the taps on one kind of notification. */
interface NotificationHandler {
    fun handleIntent(context: Context, intent: Intent)
}

/** The handler of each notification type, registered by the Application. */
object NotificationHandlers {
    val handlers = HashMap<String, NotificationHandler>()
}

/** The recording notification's buttons, sent on as control events from "notification". */
object RecordNotificationHandler : NotificationHandler {
    override fun handleIntent(context: Context, intent: Intent) {
        val event = when (intent.action) {
            "com.synerix.android.screenrecord.action.START" -> ControlEvent.StartRecord
            "com.synerix.android.screenrecord.action.STOP" -> ControlEvent.StopRecord
            "com.synerix.android.screenrecord.action.PAUSE" -> ControlEvent.PauseRecord
            "com.synerix.android.screenrecord.action.RESUME" -> ControlEvent.ResumeRecord
            "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT" -> ControlEvent.TakeSnapShot
            "com.synerix.android.screenrecord.action.EXIT" -> ControlEvent.Exit
            "com.synerix.android.screenrecord.action.BRUSH" -> ControlEvent.Brush
            "com.synerix.android.screenrecord.action.GOTO_HOME" -> ControlEvent.GotoHome
            else -> return
        }
        RecordController.broadcastControlEvent(event, "notification", null)
    }
}

/** A tap on a saved-file notification opens the media list. */
object MediaFileNotificationHandler : NotificationHandler {
    override fun handleIntent(context: Context, intent: Intent) {
        RecordController.broadcastControlEvent(ControlEvent.GotoMediaList, "notification", null)
    }
}
