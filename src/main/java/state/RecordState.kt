package state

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

    companion object {
        val instance = RecordState()
    }
}
