package track

import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel

/** Posted to the main thread when the video size changes: publishes the new size there. */
class SizeChangeTask(
    private val model: EditMainModel,
    private val width: Int,
    private val height: Int,
) : Runnable {
    override fun run() {
        model.sizeLive.value = width to height
    }
}
