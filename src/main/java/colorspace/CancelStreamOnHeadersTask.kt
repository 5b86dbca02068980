/*
 * Resets a pushed stream with CANCEL when its headers arrive, then drops its id from the
 * connection's currentPushRequests. An IOException from the write is swallowed and also skips that
 * removal.
 */
package colorspace

import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import taskrunner.Task

class CancelStreamOnHeadersTask(
    name: String,
    private val connection: Http2Connection,
    private val streamId: Int,
    private val headers: List<*>,
    inFinished: Boolean
) : Task(name, true) {
    override fun execute(): Long {
        try {
            connection.writer.rstStream(streamId, ErrorCode.CANCEL)
            synchronized(connection) { connection.currentPushRequests.remove(streamId) }
        } catch (ignored: IOException) {
        }
        return -1L
    }
}
