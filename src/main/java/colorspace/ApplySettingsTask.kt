/*
 * Applies a SETTINGS frame received from the HTTP/2 peer. It holds the writer lock and then the
 * connection lock while it merges the new values over the previous peer settings. It then stores
 * the result and queues a NotifySettingsTask before writing the acknowledgement. Any change to the
 * initial window size is pushed afterwards to each open stream, outside those locks.
 */
package colorspace

import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.internal.http2.Http2Connection
import taskrunner.Task

class ApplySettingsTask(
    name: String,
    private val connectionListener: Http2Connection.ReaderRunnable,
    private val peerSettings: Settings
) : Task(name, true) {
    /**
     * This is always false, so the merge branch below always runs.
     */
    private val clearSettings: Boolean = false

    override fun execute(): Long {
        val connectionListener = connectionListener
        val clearPrevious = clearSettings
        var peerSettings = peerSettings
        val connection = connectionListener.connection

        val settingsRef = Ref.ObjectRef<Settings>()

        var adjustBy = 0L
        var streamsToNotify: Array<Http2Stream>? = null


        synchronized(connection.writer) {
            synchronized(connection) {
                val previousSettings = connection.peerSettings

                if (!clearPrevious) {
                    val p = Settings()
                    // Each of the 10 slots whose bit is set in setMask is copied, the previous
                    // values first and the new ones over them. For example, if the previous
                    // settings hold slots 4 and 7 and the new ones hold only 7, the result has the
                    // old 4 and the new 7.
                    for (i in 0 until 10) {
                        if ((1 shl i) and previousSettings.setMask != 0) {
                            p.set(i, previousSettings.values[i])
                        }
                    }
                    for (i in 0 until 10) {
                        if ((1 shl i) and peerSettings.setMask != 0) {
                            p.set(i, peerSettings.values[i])
                        }
                    }

                    peerSettings = p
                }

                settingsRef.element = peerSettings
                // For example, a change from 65535 to 100000 gives adjustBy 34465, which is then
                // added to each stream's writeBytesMaximum.
                adjustBy = peerSettings.initialWindowSize.toLong() - previousSettings.initialWindowSize

                // The streams are copied into an array under the lock, and only when there is a
                // change to apply.
                if (adjustBy != 0L && !connection.streams.isEmpty()) {
                    streamsToNotify = connection.streams.values.toTypedArray()
                }

                connection.peerSettings = settingsRef.element!!
                connection.settingsListenerQueue.schedule(NotifySettingsTask(connection.connectionName + " onSettings", connection, settingsRef), 0L)
            }
            try {
                connection.writer.applyAndAckSettings(settingsRef.element!!)
            } catch (e: IOException) {
                // A failed write fails the whole connection instead of propagating out of the
                // task.
                connection.failConnection(e)
            }
        }

        streamsToNotify?.forEach {
            synchronized(it) {
                it.writeBytesMaximum += adjustBy.toLong()
                // Only growth wakes the threads waiting on the stream, since a smaller window
                // cannot let them write more.
                if (adjustBy > 0L) {
                    (it as java.lang.Object).notifyAll()
                }
            }
        }

        return -1L
    }
}
