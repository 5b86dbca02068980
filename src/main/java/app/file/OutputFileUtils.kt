package app.file

import android.content.Context
import android.net.Uri
import com.synerix.android.recorder.storage.impl.MediaOperateImpl

/** Output files that are not kept. */
object OutputFileUtils {
    /** Deletes a failed or cancelled output (a file or a media-store entry). */
    @JvmStatic
    fun discard(context: Context?, uri: Uri?) {
        if (context != null && uri != null) MediaOperateImpl.delete(context, uri)
    }
}
