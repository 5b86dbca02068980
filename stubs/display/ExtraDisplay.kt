// Stand-in for the recorder's GL display pass (ExtraVirtualDisplay and its EGL surfaces, crop,
// rotation and watermark filters), which is not in the checkout: it offers no surface of its own,
// so the engine has the virtual display draw straight into the encoder's surface.
package display

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

class ExtraDisplay(context: Context, force: Boolean) {

    /** The encoder's surface that the pass would draw into. */
    var inputSurface: Surface? = null

    /** Hears the surface the virtual display should draw into: none here. */
    var onSetVirtualSurface: ((Surface?) -> Unit)? = null

    /** The times of the frame messages the pass handled; it handles none. */
    val frameMessageTimes: List<Long>? = null

    private val thread = HandlerThread("ExtraDisplay").apply { start() }

    /** Message 1001 asks for the surface; the pause, resume and stop messages (1003 to 1005) have nothing to do. */
    val handler: Handler? = Handler(thread.looper) { msg ->
        if (msg.what == 1001) onSetVirtualSurface?.invoke(null)
        true
    }

    fun release() {
        thread.quitSafely()
    }
}
