package com.synerix.android.lib.media.fulleditor.preview.bean

import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.synerix.android.lib.media.editor.bean.FilterType
import com.synerix.android.lib.media.editor.bean.Range
import com.synerix.android.lib.media.editor.bean.TransitionType
import com.synerix.android.lib.media.fulleditor.preview.ClipControl
import com.synerix.android.lib.media.fulleditor.preview.model.TrimMode
import com.synerix.android.lib.media.gles.util.RatioType

/**
 * One clip of the edit: a video (type 0) or an image, with its size, rotation, optional crop (as
 * fractions of the frame) and the part of it that plays, at its speed, with its colour filter and
 * the transition into the next clip. Parcelled for the export.
 */
class MediaSourceData() : Parcelable {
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
        set(value) {
            field = value
            clipControl.setClipRanges(value)
        }
    /** The place of the clip in the timeline. */
    var position: Int = 0
    var mimeType: String? = null
    var filterType: FilterType = FilterType.ORIGINAL
    var filterIntensity: Float = 1f
    var transitionType: TransitionType = TransitionType.NONE
    /** The range picked on the trim panel, and whether it is kept (SIDES) or cut out (MIDDLE). */
    var trimStart: Long = 0L
    var trimEnd: Long = 0L
    var trimMode: TrimMode = TrimMode.SIDES
    /** The ratio that the crop panel picked. */
    var ratioType: RatioType = RatioType.ORIGINAL
    var scale: Float = 1f
    var volume: Float = 1f
    var offsetX: Float = 0f
    var offsetY: Float = 0f
    var backgroundColor: Int = 0
    /** Width over height as shown, set from computeRatio. */
    var ratio: Float = 0f
    var clipControl: ClipControl = ClipControl()
    /** The fields that a copy carries beside the ones it takes one by one (see prepareExtras). */
    var extras: Bundle? = null

    fun isImage() = type != 0

    fun isPicture() = isImage()

    /** The id under which the source list and the player name this clip. */
    val sourceId: String get() = id
    var key: String
        get() = id
        set(value) { id = value }
    var mediaKeyId: String
        get() = id
        set(value) { id = value }
    val sourceKey: String get() = id
    val uniqueId: String get() = id

    var clipRect: RectF?
        get() = cropRect
        set(value) { cropRect = value }
    var clipRanges: List<Range>?
        get() = trimRanges
        set(value) { trimRanges = value }
    val trimRange: List<Range>? get() = trimRanges
    /** The kept ranges under the name the exporters read; a photo has no sound. */
    val ranges: List<Range>? get() = trimRanges
    fun isSilent() = isImage()
    val sourceType get() = type
    var filter: FilterType
        get() = filterType
        set(value) { filterType = value }
    var filterId: Int
        get() = filterType.ordinal
        set(value) { filterType = FilterType.values()[value] }
    var transition: TransitionType
        get() = transitionType
        set(value) { transitionType = value }

    /** The thumbnail: the clip's own file. */
    val imgUri: Uri? get() = uri

    fun duration() = duration

    fun rangeEnd() = trimEnd

    var trimStartTime: Long
        get() = trimStart
        set(value) { trimStart = value }
    var trimEndTime: Long
        get() = trimEnd
        set(value) { trimEnd = value }
    var index: Int
        get() = position
        set(value) { position = value }

    /** The trim's end, or the clip's when none is set. */
    fun getEffectiveEndTime() = if (trimEnd > 0L) trimEnd else duration

    fun setRanges(ranges: List<Range>?) {
        trimRanges = ranges
    }

    /** Time the clip takes on the timeline, at its speed. */
    fun getPlayDurationMs(): Long = (duration / speed).toLong()

    /** Width over height as the clip is shown, turned by its rotation; 0 while the size is unknown. */
    fun computeRatio(): Float {
        if (width <= 0 || height <= 0) return 0f
        return if (rotation % 180 == 0) width * 1f / height else height * 1f / width
    }

    /** Puts the fields that a copy does not take one by one into extras. */
    fun prepareExtras() {
        val b = extras ?: Bundle().also { extras = it }
        b.putString("id", id)
        b.putInt("type", type)
        b.putInt("width", width)
        b.putInt("height", height)
        b.putString("name", name)
        b.putInt("position", position)
        b.putLong("trimStart", trimStart)
        b.putLong("trimEnd", trimEnd)
        b.putInt("trimMode", trimMode.ordinal)
        b.putInt("ratioType", ratioType.ordinal)
    }

    /** Takes the fields that prepareExtras put into the bundle. */
    fun applyExtras(b: Bundle?) {
        b ?: return
        extras = Bundle(b)
        id = b.getString("id", id)
        type = b.getInt("type", type)
        width = b.getInt("width", width)
        height = b.getInt("height", height)
        name = b.getString("name", name)
        position = b.getInt("position", position)
        trimStart = b.getLong("trimStart", trimStart)
        trimEnd = b.getLong("trimEnd", trimEnd)
        trimMode = TrimMode.values()[b.getInt("trimMode", trimMode.ordinal)]
        ratioType = RatioType.values()[b.getInt("ratioType", ratioType.ordinal)]
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        prepareExtras()
        dest.writeParcelable(uri, flags)
        dest.writeInt(rotation)
        dest.writeParcelable(cropRect, flags)
        dest.writeLong(duration)
        dest.writeFloat(speed)
        dest.writeString(mimeType)
        dest.writeInt(filterId)
        dest.writeFloat(filterIntensity)
        dest.writeInt(transitionType.ordinal)
        dest.writeFloat(scale)
        dest.writeFloat(volume)
        dest.writeFloat(offsetX)
        dest.writeFloat(offsetY)
        dest.writeInt(backgroundColor)
        dest.writeIntArray(trimRanges?.flatMap { listOf(it.start, it.end) }?.toIntArray())
        dest.writeBundle(extras)
    }

    private constructor(p: Parcel) : this() {
        val loader = MediaSourceData::class.java.classLoader
        uri = p.readParcelable(loader)
        rotation = p.readInt()
        cropRect = p.readParcelable(loader)
        duration = p.readLong()
        speed = p.readFloat()
        mimeType = p.readString()
        filterId = p.readInt()
        filterIntensity = p.readFloat()
        transitionType = TransitionType.values()[p.readInt()]
        scale = p.readFloat()
        volume = p.readFloat()
        offsetX = p.readFloat()
        offsetY = p.readFloat()
        backgroundColor = p.readInt()
        trimRanges = p.createIntArray()?.toList()?.chunked(2) { Range(it[0], it[1]) }
        applyExtras(p.readBundle(loader))
    }

    override fun describeContents() = 0

    override fun toString() =
        "MediaSourceData(id=$id, uri=$uri, type=$type, ${width}x$height, duration=$duration, speed=$speed, " +
            "rotation=$rotation, cropRect=$cropRect, trimRanges=$trimRanges, filter=$filterType, transition=$transitionType)"

    companion object CREATOR : Parcelable.Creator<MediaSourceData> {
        override fun createFromParcel(source: Parcel) = MediaSourceData(source)
        override fun newArray(size: Int) = arrayOfNulls<MediaSourceData>(size)
    }
}
