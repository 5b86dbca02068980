package com.synerix.android.lib.recorder.ui.controller.notification

import android.app.NotificationManager
import android.content.Context

/** The notifications of the saved recordings. */
object NotifyController {

    /** The saved video's notification (id 102, see sendNotification4MediaFile) is taken away. */
    @JvmStatic
    fun dismissNotification(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(102)
    }
}
