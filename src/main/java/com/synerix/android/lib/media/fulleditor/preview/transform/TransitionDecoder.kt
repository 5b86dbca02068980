package com.synerix.android.lib.media.fulleditor.preview.transform

import app.video.model.FrameHolder
import com.synerix.android.lib.media.info.FrameData
import app.editor.VideoEditImpl
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.gles.filter.transition.base.TransitionType
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Renders the transitions of the preview while transitionEnabled; released with the preview.
 * The transition renderer itself is not part of this build.
 * Holds the frames of the clip that a transition leads into (targetId): frameCache keeps them by
 * media id, requestDecode queues one of them for the preview, which takes it from frameQueue
 * under lock and makes it the current input.
 */
class TransitionDecoder {
    var transitionEnabled = true

    /** The clips whose transitions the decoder renders. */
    var videoEdit = VideoEditImpl(2)

    /** The clip that the transition being edited leads into ("" for none). */
    @Volatile
    var mediaKey = ""

    /** How each clip's transition plays: its type and where in the source it starts (ms). */
    class TransitionSetting(var transitionType: TransitionType = TransitionType.NONE, var startTime: Number = 0L)

    val transitions = HashMap<String, TransitionSetting>()

    /** The last frame of the clip that the transition leaves, once decoded. */
    @Volatile
    var lastFrame: FrameData? = null

    /** A transition applies to a clip that the edit holds and that has a clip before it. */
    fun canApply(bean: TransitionBean?, data: MediaSourceData): Boolean =
        bean != null && bean.mediaId == data.id && videoEdit.getPreviousMediaSource(data.id) != null

    /** The preview plays the transition into the clip: its frames are the ones to decode. */
    fun applyTransition(bean: TransitionBean, data: MediaSourceData) {
        targetId = data.id
        transitions.getOrPut(data.id) { TransitionSetting() }.transitionType = data.transitionType
    }

    var released = false
        private set

    @Volatile
    var targetId: String? = null

    val lock = Any()

    val frameQueue = LinkedBlockingQueue<FrameData>()

    val frameCache = HashMap<String?, ArrayList<FrameData>>()

    /** Media ids whose clip is a still image: one frame stands for the whole transition. */
    val staticImages = HashSet<String?>()

    @Volatile
    var currentInput: FrameHolder? = null

    fun isInvalid(id: String?) = id == null || released || !frameCache.containsKey(id)

    fun isStaticImage(id: String?) = staticImages.contains(id)

    fun hasNoFrame() = currentInput == null

    fun decodeFrameAt(index: Int, id: String?): FrameData? = frameCache[id]?.getOrNull(index)

    /** Queues frame index of the clip id; an index outside the cache queues nothing. */
    fun requestDecode(index: Int, id: String?) {
        decodeFrameAt(index, id)?.let { frameQueue.offer(it) }
    }

    fun waitFrame(timeoutMs: Long, id: String?): FrameData? =
        if (id == targetId) frameQueue.poll(timeoutMs, TimeUnit.MILLISECONDS) else null

    fun renderFrame(frame: FrameData): FrameHolder? {
        currentInput = FrameHolder().apply { this.frame = frame }
        return currentInput
    }

    fun release() {
        transitionEnabled = false
        released = true
    }
}
