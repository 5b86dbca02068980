package toast

import android.util.Log
import android.widget.Toast

/**
 * Shows toasts. A toast whose window can no longer be added (its activity gone, or the system
 * refusing the token) is dropped with a log line instead of crashing the caller.
 */
object ToastUtils {

    @JvmStatic
    fun show(toast: Toast) = toast.showSafely()

    @JvmStatic
    fun showSafely(toast: Toast) = toast.showSafely()

    @JvmStatic
    fun showToast(toast: Toast) = toast.showSafely()
}

fun Toast.showSafely() {
    try {
        show()
    } catch (e: RuntimeException) {
        Log.w("ToastUtils", "toast not shown", e)
    }
}

fun Toast.showToast() = showSafely()
