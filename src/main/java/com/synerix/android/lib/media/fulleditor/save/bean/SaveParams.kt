package com.synerix.android.lib.media.fulleditor.save.bean

import android.os.Parcel
import android.os.Parcelable
import com.synerix.android.lib.media.editor.data.BGMInfo
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData

/**
 * What an export takes: the clips in order, the kind of file to write, and from the editor the
 * canvas ratio (its value), the music, the watermark drawable (0 for none), the stickers drawn at
 * preview size, the tiny mode, and the output's height and width; for a compress the size to
 * compress to. Parcelled for the save screen.
 */
class SaveParams() : Parcelable {
    var mediaSources: ArrayList<MediaSourceData> = ArrayList()
    var targetType: TargetType = TargetType.VIDEO
    var choosePosition: Float = 0f
    var bgmInfo: BGMInfo? = null
    var watermarkRes: Int = 0
    var emojiStickers: ArrayList<Any?> = ArrayList()
    var isTinyMode: Boolean = false
    var exportResolution: Int = 0
    var exportWidth: Int = 0
    /** Set for a compress: the size and bitrate to compress to. */
    var compressInfo: CompressInfo? = null
    var editData: Any? = null
    var exportData: Any? = null

    /** The clips under the name that the editor hands them on by. */
    var mediaSaveData: ArrayList<MediaSourceData>
        get() = mediaSources
        set(value) {
            mediaSources = value
        }

    /** The clips under the names that the exporters read them by. */
    var dataSources: ArrayList<MediaSourceData> by this::mediaSources
    val mediaList: ArrayList<MediaSourceData> get() = mediaSources
    val ratio: Float get() = choosePosition
    val watermark: Int get() = watermarkRes

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(mediaSources)
        dest.writeInt(targetType.ordinal)
        dest.writeFloat(choosePosition)
        dest.writeParcelable(bgmInfo, flags)
        dest.writeInt(watermarkRes)
        dest.writeList(emojiStickers)
        dest.writeInt(if (isTinyMode) 1 else 0)
        dest.writeInt(exportResolution)
        dest.writeInt(exportWidth)
        dest.writeIntArray(compressInfo?.run { intArrayOf(width, height, bitrate.toInt()) })
    }

    private constructor(p: Parcel) : this() {
        val loader = SaveParams::class.java.classLoader
        p.readTypedList(mediaSources, MediaSourceData.CREATOR)
        targetType = TargetType.values()[p.readInt()]
        choosePosition = p.readFloat()
        bgmInfo = p.readParcelable(loader)
        watermarkRes = p.readInt()
        p.readList(emojiStickers, loader)
        isTinyMode = p.readInt() == 1
        exportResolution = p.readInt()
        exportWidth = p.readInt()
        compressInfo = p.createIntArray()?.let { CompressInfo(it[0], it[1], it[2].toLong()) }
    }

    override fun describeContents() = 0

    override fun toString() =
        "SaveParams(targetType=$targetType, mediaSources=$mediaSources, ratio=$choosePosition, bgmInfo=$bgmInfo, " +
            "watermarkRes=$watermarkRes, stickers=${emojiStickers.size}, tiny=$isTinyMode, ${exportWidth}x$exportResolution, $compressInfo)"

    companion object CREATOR : Parcelable.Creator<SaveParams> {
        override fun createFromParcel(source: Parcel) = SaveParams(source)
        override fun newArray(size: Int) = arrayOfNulls<SaveParams>(size)
    }
}
