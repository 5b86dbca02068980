package util

import android.net.Uri
import appcontext.AppContextHolder
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.storage.impl.MediaOperateImpl

/** Helpers of the export's listener: a saved file's path, and the export's log lines. */
object AdPlacementUtil {
    fun toFilePath(uri: Uri): String? = MediaOperateImpl.filePath(AppContextHolder.context, uri)

    fun logInfo(tag: String, message: String) = RecLogger.info(tag) { message }
}
