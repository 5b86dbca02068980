package keepalive

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import appcontext.AppContextHolder
import com.brivatix.core.worker.HighPriorityWork
import java.util.concurrent.TimeUnit

/**
 * Keeps the high-priority worker scheduled: one periodic run every 15 minutes (WorkManager's
 * shortest period), enqueued once and kept while it stands. [lastAlive] is the last heartbeat.
 */
class KeepAliveManager private constructor() {
    @Volatile
    var lastAlive = 0L

    fun trigger(tag: String, replace: Boolean) {
        val request = PeriodicWorkRequest.Builder(HighPriorityWork::class.java, 15, TimeUnit.MINUTES)
            .setInputData(Data.Builder().putString("from", tag).build())
            .build()
        val policy = if (replace) ExistingPeriodicWorkPolicy.REPLACE else ExistingPeriodicWorkPolicy.KEEP
        WorkManager.getInstance(AppContextHolder.get() as Context).enqueueUniquePeriodicWork("keep_alive", policy, request)
    }

    companion object {
        @JvmField
        var sequence = 1

        @JvmField
        var phase = 0

        private val instance = KeepAliveManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
