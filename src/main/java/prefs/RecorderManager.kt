package prefs

import com.synerix.android.lib.recorder.config.RecordConfig

/** The recording config that the app starts with, loaded from the saved settings. */
object RecorderManager {

    val config = ConfigHolder()

    class ConfigHolder {
        @Volatile
        var value = RecordConfig()
            private set

        fun update(config: RecordConfig) {
            value = config
        }
    }
}
