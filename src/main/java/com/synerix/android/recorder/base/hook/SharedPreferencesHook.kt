package com.synerix.android.recorder.base.hook

import android.annotation.SuppressLint
import com.synerix.android.recorder.base.RecLogger
import java.util.LinkedList

/**
 * Keeps SharedPreferences.apply() from blocking the main thread: the framework's QueuedWork
 * waits for every pending apply() when an activity or service stops. The hook swaps its list of
 * finishers for one that never holds any, so those waits return at once; the writes still run
 * on their own thread.
 */
object SharedPreferencesHook {

    private var installed = false

    /** Not waited on: additions are dropped. */
    private class NoWaitList : LinkedList<Runnable>() {
        override fun add(element: Runnable): Boolean = true
    }

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    @Synchronized
    fun install() {
        if (installed) {
            return
        }
        installed = true
        // Hidden framework field: on a platform that lacks it or forbids the write, apply()
        // keeps its normal behaviour.
        runCatching {
            val field = Class.forName("android.app.QueuedWork").getDeclaredField("sFinishers")
            field.isAccessible = true
            val old = field.get(null) as? LinkedList<*>
            if (old != null && old.isEmpty()) {
                field.set(null, NoWaitList())
            }
        }.onFailure {
            RecLogger.info("SharedPreferencesHook") { "not installed: $it" }
        }
    }
}
