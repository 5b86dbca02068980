/*
 * Wraps the system NotificationManager, looked up from the application context.
 */
package common

import android.app.NotificationManager
import android.content.Context

/** The app's notifications through the system NotificationManager. */
class NotificationHelper private constructor(context: Context) {

    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        /**
         * Each call builds a new helper; getManager only returns that helper's manager.
         */
        fun from(context: Context) = NotificationHelper(context.applicationContext)

        fun getManager(context: Context) = from(context).notificationManager
    }
}
