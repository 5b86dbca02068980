/*
 * Passes the connection's listener the settings held in the shared reference, which
 * ApplySettingsTask fills before it schedules this task.
 */
package colorspace

import kotlin.jvm.internal.Ref
import okhttp3.internal.http2.Http2Connection
import taskrunner.Task

class NotifySettingsTask(
    name: String,
    private val connection: Http2Connection,
    private val settings: Ref.ObjectRef<Settings>
) : Task(name, true) {
    override fun execute(): Long {
        connection.listener.onSettings(connection, settings.element)
        return -1L
    }
}
