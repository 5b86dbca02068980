/*
 * Reacts to player duration changes by logging the new duration at debug level. When the
 * activity's fragment is an EditFragment, it rebinds the subtitle and emoji view models and then
 * passes the duration to the fragment.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import com.synerix.android.recorder.base.RecLogger
import android.util.Log
import app.media.listener.OnDurationChangeListener
import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

class DurationChangeListener(private val activity: EditActivityExo) :
    OnDurationChangeListener {
    override fun onDurationChange(duration: Long) {
        // The message is built only when debug logging is on, then written to the log cache and to
        // logcat, each under its own switch.
        if (LogUtil.isLoggable(Log.DEBUG)) {
            val message = StringBuilders.buildMessage(
                "Thread[",
                Thread.currentThread().name,
                "]: ",
                "method->onDurationChange duration: $duration",
                "EditActivityExo"
            )
            if (LogUtil.cacheEnabled) {
                RecLogger.appendLog("EditActivityExo", message, LogUtil.logCache)
            }
            if (LogUtil.logcatEnabled) {
                L.log("EditActivityExo", message)
            }
        }
        if (activity.fragment is EditFragment) {
            activity.subtitleViewModel
                .bind(activity.mViewModel, activity.stickModel)
            activity.emojiViewModel
                .bind(activity.mViewModel, activity.stickModel)
            (activity.fragment as EditFragment).updateDuration(duration)
        }
    }
}
