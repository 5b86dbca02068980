package env

import android.content.Context
import android.os.PowerManager
import android.util.Pair
import runtime.AppStateMonitor

/** Whether a background wake-up finds the device in use: its screen on, and an activity of the app started. */
object EnvironmentChecker {
    @JvmStatic
    fun check(context: Context): Pair<Boolean, Boolean> {
        val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
        return Pair(power?.isInteractive == true, AppStateMonitor.getInstance().activeCount.get() > 0)
    }
}
