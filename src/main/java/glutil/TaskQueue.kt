package glutil

import render.gl.GlTask
import java.util.LinkedList

/** The GL tasks that a program still has to run; release cancels them. */
class TaskQueue {
    @Volatile
    @JvmField
    var running = false

    @JvmField
    val tasks = LinkedList<GlTask>()

    fun size() = synchronized(tasks) { tasks.size }
}
