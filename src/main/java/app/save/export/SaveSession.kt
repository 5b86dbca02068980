package app.save.export

import android.content.Context
import app.save.exporter.VideoExporter
import app.video.model.VideoInfo
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.service.SaveService
import java.util.concurrent.ArrayBlockingQueue

internal class SaveSession(service: SaveService, val params: SaveParams, val callback: VideoExporter.Callback) {
    val context: Context = service
    /**
     * Bounded at 5 items: a blocking put waits and offer fails while the queue is full.
     */
    val queue = ArrayBlockingQueue<Any>(5)
    /**
     * Built with this session during construction; both workers stay null until assigned.
     */
    val listener = SaveTaskListener(this)
    var sourceInfo: VideoInfo? = null
    var fallbackWorker: ExportFallbackWorker? = null
    var decodeWorker: ExportWorker? = null
}
