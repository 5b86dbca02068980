/*
 * Throws away a pushed stream's incoming data by skipping byteCount bytes of the source, then
 * resets the stream with CANCEL and drops its id from currentPushRequests. An IOException at any
 * step silently ends the task, so a failed skip means no reset is sent.
 */
package colorspace

import buffer.BufferedSource
import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import taskrunner.Task

class DiscardDataTask(
    name: String,
    private val connection: Http2Connection,
    private val streamId: Int,
    private val source: BufferedSource,
    private val byteCount: Int,
    inFinished: Boolean
) : Task(name, true) {
    override fun execute(): Long {
        try {
            source.skip(byteCount.toLong())
            connection.writer.rstStream(streamId, ErrorCode.CANCEL)
            synchronized(connection) { connection.currentPushRequests.remove(streamId) }
        } catch (ignored: IOException) {
        }
        return -1L
    }
}
