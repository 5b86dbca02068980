package callback

import android.os.Bundle

/** What a GIF export's decode or encode task reports. */
interface FrameCallback {
    fun onPrepared(succeed: Boolean)
    fun onError(from: String?, throwable: Throwable?)
    fun onFinish(succeed: Boolean)
    fun onProgress(progress: Int)
    fun onExtra(bundle: Bundle, event: String) {}

    /** The encoder's and the decoder's names for onPrepared. */
    fun onStart(succeed: Boolean) = onPrepared(succeed)
    fun onDecoderPrepared(succeed: Boolean) = onPrepared(succeed)
}
