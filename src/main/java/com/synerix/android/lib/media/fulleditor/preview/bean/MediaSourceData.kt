package com.synerix.android.lib.media.fulleditor.preview.bean

import android.graphics.RectF
import android.net.Uri
import com.synerix.android.lib.media.editor.bean.Range

/**
 * One clip of the edit: a video (type 0) or an image, with its size, rotation, optional crop (as
 * fractions of the frame) and the part of it that plays, at its speed.
 */
class MediaSourceData {
    var id: String = ""
    var type: Int = 0
    var uri: Uri? = null
    var width: Int = 0
    var height: Int = 0
    var rotation: Int = 0
    var cropRect: RectF? = null
    /** Length of the source in ms. */
    var duration: Long = 0L
    var speed: Float = 1.0f
    var name: String? = null
    /** The parts of the clip that play, in order; null plays it whole. */
    var trimRanges: List<Range>? = null

    fun isImage() = type != 0

    /** The id under which the source list and the player name this clip. */
    val sourceId: String get() = id

    /** The thumbnail: the clip's own file. */
    val imgUri: Uri? get() = uri

    /** Time the clip takes on the timeline, at its speed. */
    fun getPlayDurationMs(): Long = (duration / speed).toLong()
}
