/*
 * Encode thread whose uncaught exceptions, after base handling, are reported to the session's
 * exporter under the tag VideoDecodeTask.
 */
package app.save.export

import app.save.exporter.VideoExporter

internal class ExportFallbackWorker(private val session: SaveSession) : VideoEncodeThread() {
    override fun onUncaughtException(e: Throwable) {
        super.onUncaughtException(e)
        VideoExporter.reportError(session.callback.exporter, "VideoDecodeTask", e)
    }
}
