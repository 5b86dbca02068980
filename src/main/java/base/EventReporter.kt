package base

import android.os.Bundle
import pageevent.PageEvent

/** Where the ad code logs its events. */
interface EventReporter {
    fun logEvent(name: String, params: Bundle?)

    fun onAdEvent(event: PageEvent)
}
