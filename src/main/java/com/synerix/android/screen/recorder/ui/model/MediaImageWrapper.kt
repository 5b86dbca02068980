package com.synerix.android.screen.recorder.ui.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.synerix.android.recorder.storage.media.MediaImage
import com.synerix.android.recorder.storage.media.MediaType
import common.MediaWrapperFactory

/**
 * Wraps a MediaImage for the list. equals and hashCode cover media, date, type and both flags, so
 * two wrappers of one image differ when only isNew or remove differ.
 */
class MediaImageWrapper(
    val media: MediaImage,
    val date: String = "",
    val type: Int = 1,
    var isNew: Boolean = false,
    var remove: Boolean = false,
    var collect: Boolean = false,
    var isHidden: Boolean = false
) : MediaWrapperContract {

    /** The date group that the item is listed under. */
    val header: String
        get() = date

    override fun getMediaId(): Int = media.id

    override fun getMediaAddTime(): Long = media.added

    override fun getMediaType() = MediaType.IMAGE

    override fun getMediaUri(): Uri = media.uri

    /**
     * Images report no size, so both dimensions are -1 and callers must not scale by them.
     */
    override fun getMediaWidth(): Int = -1

    override fun getMediaHeight(): Int = -1

    var cachedHash: Int = 0

    companion object {

        @JvmField
        val FACTORY = MediaWrapperFactory(4)

        @JvmField
        val CREATOR: Parcelable.Creator<MediaImageWrapper> = object : Parcelable.Creator<MediaImageWrapper> {
            override fun createFromParcel(p: Parcel) = MediaImageWrapper(
                p.readParcelable(MediaImage::class.java.classLoader)!!,
                p.readString() ?: "",
                p.readInt(),
                p.readByte() == 1.toByte(),
                p.readByte() == 1.toByte()
            )

            override fun newArray(size: Int): Array<MediaImageWrapper?> = arrayOfNulls(size)
        }
    }

    /**
     * Keep this, equals, toString and writeToParcel on the same five fields.
     */
    override fun hashCode(): Int {
        var result = media.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + type
        result = 31 * result + isNew.hashCode()
        result = 31 * result + remove.hashCode()
        return result
    }

    override fun toString(): String {
        return "MediaImageWrapper(media=$media, date=$date, type=$type, isNew=$isNew, remove=$remove)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out as media, date, type, isNew, remove, with each flag written as one byte (1 or
     * 0). CREATOR must read them back in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(media, flags)
        parcel.writeString(date)
        parcel.writeInt(type)
        parcel.writeByte(if (isNew) 1 else 0)
        parcel.writeByte(if (remove) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaImageWrapper) return false

        if (media != other.media) return false
        if (date != other.date) return false
        if (type != other.type) return false
        if (isNew != other.isNew) return false
        if (remove != other.remove) return false

        return true
    }
}
