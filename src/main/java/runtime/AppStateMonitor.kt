/*
 * Counts the app's visible activities: one instance gets the activity lifecycle callbacks, adding
 * one on each start and taking one away on each stop. A count above zero means some activity is
 * visible. The other callbacks do nothing.
 */
package runtime

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.atomic.AtomicInteger

/** Counts the app's started activities, so that background work can tell whether it is in the foreground. */
class AppStateMonitor private constructor() : Application.ActivityLifecycleCallbacks {
    @JvmField
    val activeCount = AtomicInteger()

    override fun onActivityStarted(activity: Activity) {
        activeCount.incrementAndGet()
    }

    override fun onActivityStopped(activity: Activity) {
        activeCount.decrementAndGet()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        /**
         * A single shared instance, so every reader sees the same counter.
         */
        private val instance = AppStateMonitor()

        @JvmStatic
        fun getInstance() = instance
    }
}
