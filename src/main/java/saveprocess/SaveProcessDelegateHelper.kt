package saveprocess

import android.app.Application
import com.synerix.android.recorder.base.RecLogger

/**
 * Start of the ":save" process, which runs the editor's export. The export service itself is
 * not part of this build; the process start is logged.
 */
object SaveProcessDelegateHelper {
    fun init(application: Application) {
        RecLogger.info("SaveProcess") { "save process started: ${application.packageName}:save" }
    }
}
