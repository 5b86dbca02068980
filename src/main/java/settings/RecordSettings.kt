package settings

import com.synerix.android.recorder.base.app.AppPrefs

/** The recording settings that the engines read. */
object RecordSettings {
    /** The highest bit rate a video may take. */
    fun bitRateLevel(): Int = AppPrefs.getBitrateLimit()

    /** The watermark is drawn into the recording. */
    fun isFeatureEnabled(): Boolean = AppPrefs.isWatermarkEnabled()
}
