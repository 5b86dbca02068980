/*
 * Removes the stream id from the connection's currentPushRequests under the connection lock and
 * writes nothing to the peer.
 */
package colorspace

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import taskrunner.Task

class CancelStreamTask(
    name: String,
    private val connection: Http2Connection,
    private val streamId: Int,
    private val errorCode: ErrorCode
) : Task(name, true) {
    override fun execute(): Long {
        synchronized(connection) {
            connection.currentPushRequests.remove(streamId)
        }
        return -1L
    }
}
