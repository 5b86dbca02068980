package services

import callbacks.WakeListener
import callbacks.WorkListener

/** The listeners that the app hands to the background worker; none until one is set. */
object ServiceRegistry {
    @JvmStatic
    var wakeListener: WakeListener? = null

    @JvmStatic
    var workListener: WorkListener? = null
}
