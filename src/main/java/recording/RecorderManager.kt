package recording

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.media.bridge.AppEvents
import capture.state.StateUtils.isActive
import com.synerix.android.lib.recorder.ScreenRecorder

/** What the recorder shows while it starts: the seconds left on the countdown. */
object RecorderManager {
    val countTime = MutableLiveData<Int>()

    /** The face camera's pause and resume. */
    val pauseResumeEvent get() = AppEvents.pauseResumeEvent

    /** Whether a recording is under way. */
    val recordingState: LiveData<Boolean> get() = MutableLiveData(ScreenRecorder.recordState.isActive())

    /** Storage is granted: the lists of videos, screenshots and GIFs load. */
    fun startCapture() = AppEvents.grantAllActions()

    /** Audio storage is granted: the list of music loads. */
    fun resetCapture() = AppEvents.grantMp3()
}
