/*
 * LiveData observer whose type picks one of two jobs and casts owner to match. Type 0 attaches a
 * loaded banner to its container for MainBannerAdAgent. Any other type takes a (kind, flag) pair
 * for MainActivity, logs it and may open a rating dialog. Values arrive untyped and are cast
 * unchecked, so each posted value must match the observer's type.
 */
package com.synerix.android.screen.recorder.ui.main

import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger
import app.ui.base.BasePage
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.showRatingDialog
import com.synerix.android.recorder.base.showVideoRatingDialog
import com.synerix.android.recorder.log.L

class ViewModelObserver(
    private val owner: Any,
    private val type: Int
) : Observer<Any> {

    override fun onChanged(t: Any?) {
        when (type) {
            TYPE_BANNER_AD -> {
                val agent = owner as MainBannerAdAgent
                val triple = t as Triple<ViewGroup, BasePage, Int>
                val container = triple.first
                val ad = triple.second
                val position = triple.third
                val tag = container.tag
                // The tag holds the id of the ad already attached, and only a lower id replaces
                // it. For example, with tag 3, ids from 3 up are dropped and 2 is attached.
                if (tag is Int && tag <= position) return
                // Adds the container to the ad page, then stores the id in the tag so later posts
                // with an equal or higher id are dropped, and makes the container visible.
                ad.addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                container.tag = position
                container.visibility = View.VISIBLE
            }
            else -> {
                val activity = owner as MainActivity
                val pair = t as Pair<String, Boolean>
                val logTag = MainActivity.TAG
                // The log line is built only when level 4 is loggable, then goes to the in-memory
                // log, the file log, both or neither, depending on their flags.
                if (LogUtil.isLoggable(4)) {
                    val threadName = Thread.currentThread().name
                    val message = StringBuilders.buildLogLine(
                        "Thread[", threadName, "]: ",
                        "method->willShowRating first: ${pair.first} second: ${pair.second}", logTag
                    )
                    if (LogUtil.memoryLogEnabled) {
                        RecLogger.appendLog(logTag, message, LogUtil.memoryLog)
                    }
                    if (LogUtil.fileLogEnabled) {
                        L.d(logTag, message)
                    }
                }
                when {
                    // A true video flag opens the video rating dialog at once. A true image flag
                    // also needs will_show_rating_dialog, which defaults to true, and
                    // time_to_show_photo_rating, which defaults to false, so a missing second
                    // preference blocks the dialog. Other kinds, or a false flag, do nothing.
                    pair.first == "video" && pair.second -> {
                        showVideoRatingDialog(activity)
                    }
                    pair.first == "image" && pair.second -> {
                        if (AppPrefs.getPrefs().getBoolean("will_show_rating_dialog", true)
                            && AppPrefs.getPrefs().getBoolean("time_to_show_photo_rating", false)
                        ) {
                            showRatingDialog(activity, "image_tag", false)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TYPE_BANNER_AD = 0
    }
}
