package tasks

import android.app.Application
import android.content.ContentProvider
import keepalive.KeepAliveManager
import runtime.AppStateMonitor

/**
 * The start-up initialiser's work on its own thread: the foreground monitor joins the
 * application's activity callbacks and the high-priority worker is scheduled.
 */
class IndexedTask(private val target: Any, private val index: Int) : Runnable {
    override fun run() {
        val provider = target as ContentProvider
        (provider.context?.applicationContext as? Application)?.registerActivityLifecycleCallbacks(AppStateMonitor.getInstance())
        KeepAliveManager.getInstance().trigger("provider", false)
    }
}
