/*
 * Refuses a pushed request by sending RST_STREAM with CANCEL, then removes the stream id from
 * currentPushRequests under the connection lock. If the write throws IOException, the id stays in
 * the set.
 */
package colorspace

import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import taskrunner.Task

class CancelStreamOnRequestTask(
    name: String,
    private val connection: Http2Connection,
    private val streamId: Int,
    private val requestHeaders: List<*>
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
