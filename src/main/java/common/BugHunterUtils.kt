package common

import android.content.Context
import com.synerix.android.recorder.base.BugReportHelper

/** The bug hunter's recording is saved: the log collection that it started ends. */
object BugHunterUtils {
    fun onVideoSaved(context: Context) = BugReportHelper.stopCollectingLog(context)
}
