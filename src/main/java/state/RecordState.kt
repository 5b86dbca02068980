package state

import com.google.gson.Gson
import com.synerix.android.lib.recorder.core.RecordInfo
import com.synerix.android.recorder.base.app.AppPrefs

/** Recording-related switches that the app reads from its settings at start. */
class RecordState private constructor() {

    /** No preview pops up after a screenshot. */
    @Volatile
    var hideScreenshotPreview = false

    /** Basic record mode: the plain recorder, without bug-report logging. */
    @Volatile
    var basicsRecordMode = false

    /** Paid-ad values are not reported. */
    @Volatile
    var adReportDisabled = false

    /** The recording that started, kept in the prefs until it ends, so the next start can report one that was cut off. */
    object RecordInfoEvent {
        fun post(info: RecordInfo) = AppPrefs.putString("record_latest_info", Gson().toJson(info))
    }

    companion object {
        val instance = RecordState()

        /** The recording going on records no sound: its mic check failed. */
        @Volatile
        var recorderWithoutAudio = false

        val recordInfoEvent = RecordInfoEvent
    }
}
