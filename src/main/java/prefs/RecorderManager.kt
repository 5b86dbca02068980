package prefs

import androidx.lifecycle.MutableLiveData
import com.synerix.android.recorder.storage.media.MediaGif
import com.synerix.android.lib.recorder.config.RecordConfig

/** The recording config that the app starts with, loaded from the saved settings. */
object RecorderManager {

    val config = ConfigHolder()

    /** The app's state toward the recorder (2 while a recording is in the editor). */
    val state = MutableLiveData<Int>()

    fun stateCode(code: Int) = code

    /** Set while the GIF page is alive: a GIF that was just made goes to its list. */
    var finishGifLiveData: MutableLiveData<MediaGif?>? = null

    /** Set while the MP3 page is alive: any value loads its list again. */
    var liveData: MutableLiveData<Any>? = null

    class ConfigHolder {
        @Volatile
        var value = RecordConfig()
            private set

        fun update(config: RecordConfig) {
            value = config
        }
    }
}
