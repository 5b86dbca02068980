package com.synerix.android.recorder.base.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.synerix.android.recorder.base.RecLogger

/** Knows whether the app is in the foreground: whether any of its activities is started. */
object AppLifeCycleAgent : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0

    /** Run on the recorder's exit, by key; a null entry is skipped. */
    val callbacks = LinkedHashMap<String, (() -> Unit)?>()

    fun isForeground(): Boolean = startedCount > 0

    /** [from] names the caller in the log. */
    fun isInBackground(from: String): Boolean {
        val background = startedCount <= 0
        RecLogger.debug("AppLifeCycleAgent") { "isInBackground($from): $background" }
        return background
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
