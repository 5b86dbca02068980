/*
 * Decode task bound to a SaveSession: it passes its arguments on to VideoDecodeTask and, after the
 * base handling of an uncaught exception, reports the error through the session's exporter under
 * the tag VideoDecodeTask.
 */
package app.save.export

import android.content.Context
import app.save.exporter.VideoExporter
import app.video.model.DecodedFrame
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import java.util.concurrent.ArrayBlockingQueue

internal class ExportWorker(
    private val session: SaveSession,
    context: Context, params: SaveParams, queue: ArrayBlockingQueue<DecodedFrame>, listener: SaveTaskListener
) : VideoDecodeTask(context, params, queue, listener) {
    override fun onUncaughtException(e: Throwable) {
        super.onUncaughtException(e)
        VideoExporter.reportError(session.callback.exporter, "VideoDecodeTask", e)
    }
}
