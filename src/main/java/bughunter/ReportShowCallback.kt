package bughunter

import android.os.Bundle
import capture.state.CaptureState
import com.synerix.android.fullbase.BugHunterActivity

/**
 * The bug-hunter screen's callbacks by [index]: 0 fills its show event with the channel that opened
 * it; 1 hears the recorder's state and closes the screen once a recording starts.
 */
class ReportShowCallback(private val activity: BugHunterActivity, private val index: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> (value as Bundle).putString("from", activity.intent.getStringExtra("channel"))
            else -> if (value == CaptureState.RecordingState) activity.finish()
        }
    }
}
