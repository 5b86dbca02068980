package com.synerix.android.lib.media.editor.widget

import android.content.Context
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.lib.recorder.util.RecordDevStatistics

/** Starts the prepared recording once the countdown is over; [startTime] is when the wait began. */
class WaitToStartAction(private val startTime: Long, private val context: Context) : () -> Unit {
    override fun invoke() {
        RecordDevStatistics.startDelay = System.currentTimeMillis() - startTime
        RecorderAgent.startEngine()
    }
}
