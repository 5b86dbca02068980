/*
 * Holds shared state for one save: the service used as Context, the params, the caller's callback,
 * a frame queue bounded to 5 entries, and a listener wired back to this session; sourceInfo and
 * both workers start null.
 */
package app.save.export

import android.content.Context
import app.save.listener.VideoTaskListener
import app.video.model.DecodedFrame
import app.video.model.VideoInfo
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.service.SaveService
import java.util.concurrent.ArrayBlockingQueue

internal class SaveSession(service: SaveService, @JvmField val params: SaveParams, @JvmField val callback: VideoTaskListener) {
    @JvmField
    val context: Context = service
    @JvmField
    val queue = ArrayBlockingQueue<DecodedFrame>(5)
    @JvmField
    val listener = SaveTaskListener(this)
    @JvmField
    var sourceInfo: VideoInfo? = null
    @JvmField
    var fallbackWorker: ExportFallbackWorker? = null
    @JvmField
    var decodeWorker: ExportWorker? = null
}
