package com.synerix.android.lib.recorder.impl

import android.content.Context
import capture.state.CaptureState
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.recorder.base.RecLogger

/**
 * The control side of the recording service. The service and its recording engine are not part
 * of this build, so [service] stays null and the commands only reach a service that is bound.
 */
object RecorderImpl {

    /** What the monitor asks of a bound recording service. */
    interface RecordService {
        fun stopRecord()
        fun pauseRecord()
        fun resumeRecord()
        fun takeSnapshot()
    }

    @Volatile
    var service: RecordService? = null

    /** Stops any recording, lets go of the service and returns the recorder to idle. */
    fun exit(context: Context) {
        RecLogger.debug("RecorderImpl") { "exit, service bound: ${service != null}" }
        service?.stopRecord()
        service = null
        ScreenRecorder.recordState = CaptureState.IdleState
    }

    fun pause(context: Context) {
        service?.pauseRecord()
    }

    fun resume(context: Context) {
        service?.resumeRecord()
    }

    fun takeSnapShot(context: Context) {
        RecLogger.debug("RecorderImpl") { "takeSnapShot, service bound: ${service != null}" }
        service?.takeSnapshot()
    }
}
