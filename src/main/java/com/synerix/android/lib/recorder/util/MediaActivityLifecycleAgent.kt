/*
 * Hides the floating controller while any media player, video glance or video-creating-progress
 * activity is started, and shows it again when the last one stops. It counts these activities
 * between onActivityStarted and onActivityStopped and acts only when the count goes from 0 to 1 or
 * from 1 to 0. Each change is logged through RecLogger when level 3 is loggable. The object takes
 * effect only once registered as the application's activity lifecycle callbacks.
 */
package com.synerix.android.lib.recorder.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.synerix.android.lib.media.editor.ui.BaseMediaPlayerActivity
import com.synerix.android.lib.recorder.ui.controller.floating.FloatManager
import com.synerix.android.lib.recorder.ui.glance.BaseVideoGlanceActivity
import com.synerix.android.lib.recorder.ui.glance.VideoCreatingProgressActivity
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import text.StringBuilders

object MediaActivityLifecycleAgent : Application.ActivityLifecycleCallbacks {

    /**
     * Number of matching activities currently between start and stop. It stays correct only if the
     * type check in onActivityStarted and onActivityStopped is kept identical.
     */
    var activityCount = 0

    override fun onActivityStarted(activity: Activity) {

        // The is-checks also match subclasses of these three activity types.
        if (activity is BaseMediaPlayerActivity || activity is BaseVideoGlanceActivity || activity is VideoCreatingProgressActivity) {
            activityCount++
            if (RecLogger.isLoggable(3)) {
                // The message is built only when level 3 is loggable. It is then sent to the
                // in-memory cache, the log output, both or neither, depending on two independent
                // switches.
                val msg = StringBuilders.buildLogLine(
                    "Thread[", Thread.currentThread().name, "]: ",
                    "show mediaActivity: ${activityName(activity)}, activityCount=${activityCount}",
                    "MediaActivityLifeCycleAgent"
                )
                if (RecLogger.cacheEnabled) {
                    RecLogger.appendLog("MediaActivityLifeCycleAgent", msg, RecLogger.logCache)
                }
                if (RecLogger.writeEnabled) {
                    L.log("MediaActivityLifeCycleAgent", msg)
                }
            }
            // Only the first started media activity hides the float. When one media activity opens
            // another, the new one starts before the old one stops, so the count goes 1, 2, 1 and
            // the float stays hidden.
            if (activityCount == 1) {
                if (RecLogger.isLoggable(3)) {
                    val msg = StringBuilders.buildShortLogLine(
                        "Thread[", Thread.currentThread().name, "]: onShowMediaActivity",
                        "MediaActivityLifeCycleAgent"
                    )
                    if (RecLogger.cacheEnabled) {
                        RecLogger.appendLog("MediaActivityLifeCycleAgent", msg, RecLogger.logCache)
                    }
                    if (RecLogger.writeEnabled) {
                        L.log("MediaActivityLifeCycleAgent", msg)
                    }
                }
                FloatManager.setVisible(false)
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity is BaseMediaPlayerActivity || activity is BaseVideoGlanceActivity || activity is VideoCreatingProgressActivity) {
            // No lower bound is applied, so the count depends on every stop being paired with a
            // counted start.
            activityCount--
            if (RecLogger.isLoggable(3)) {
                val msg = StringBuilders.buildLogLine(
                    "Thread[", Thread.currentThread().name, "]: ",
                    "dismiss mediaActivity: ${activityName(activity)}, activityCount=${activityCount}",
                    "MediaActivityLifeCycleAgent"
                )
                if (RecLogger.cacheEnabled) {
                    RecLogger.appendLog("MediaActivityLifeCycleAgent", msg, RecLogger.logCache)
                }
                if (RecLogger.writeEnabled) {
                    L.log("MediaActivityLifeCycleAgent", msg)
                }
            }
            // The float is shown again only on the step from 1 to 0, for example when the player
            // is left for a non-media screen.
            if (activityCount == 0) {
                if (RecLogger.isLoggable(3)) {
                    val msg = StringBuilders.buildShortLogLine(
                        "Thread[", Thread.currentThread().name, "]: onDismissMediaActivity",
                        "MediaActivityLifeCycleAgent"
                    )
                    if (RecLogger.cacheEnabled) {
                        RecLogger.appendLog("MediaActivityLifeCycleAgent", msg, RecLogger.logCache)
                    }
                    if (RecLogger.writeEnabled) {
                        L.log("MediaActivityLifeCycleAgent", msg)
                    }
                }
                FloatManager.setVisible(true)
            }
        }
    }

    /**
     * Only start and stop affect visibility; the remaining callbacks exist because the interface
     * requires them.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // ignore
    }

    override fun onActivityResumed(activity: Activity) {
        // ignore
    }

    override fun onActivityPaused(activity: Activity) {
        // ignore
    }


    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // ignore
    }

    override fun onActivityDestroyed(activity: Activity) {
        // ignore
    }

}
