/*
 * Handles the play button. When the range bar reports the position as out of range, it logs the
 * range start and seeks the player there. In every case it then toggles playback through the edit
 * model.
 */
package com.synerix.android.lib.media.fulleditor.convert

import android.view.View
import text.StringBuilders
import androidx.camera.core.impl.y_2
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import com.google.android.exoplayer2.SeekParameters

class PlayClickListener(
    private val fragment: ConvertFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val mp = fragment.rangeSeekBar
        if (mp != null && mp.isOutOfRange()) {
            val startTime = mp.getStartRangeTime()
            val tag = ConvertFragment.TAG
            // The log line is only built at level 4. It is then added to the collected logs and/or
            // printed, each according to its own flag.
            if (RecLogger.isLoggable(4)) {
                val msg = StringBuilders.buildLogLine(
                    "Thread[", Thread.currentThread().name, "]: ",
                    y_2.a("method->start to play pos: ", startTime), tag
                )
                if (RecLogger.collectLogs) {
                    RecLogger.appendLog(tag, msg, RecLogger.logs)
                }
                if (RecLogger.printLogs) {
                    L.d(tag, msg)
                }
            }
            fragment.exoViewRef?.let {
                val exoMediaView = it.get()
                if (exoMediaView != null) {
                    exoMediaView.seekWithParameters(startTime, true, SeekParameters.EXACT)
                }
            }
        }
        // v!! throws if the click arrives with a null view.
        fragment.editModel().togglePlay(v!!)
    }
}
