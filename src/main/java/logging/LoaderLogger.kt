package logging

import com.synerix.android.recorder.base.RecLogger

/** The native loader's log; [source] tells the loaders apart. */
class LoaderLogger(private val source: Int) {
    fun log(message: String) {
        RecLogger.log("NativeLibraryLoader", "[$source] $message")
    }
}
