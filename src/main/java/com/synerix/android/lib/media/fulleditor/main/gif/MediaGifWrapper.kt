/*
 * Wraps a MediaGif for the GIF tab list with its formatted date, a row type and new and removed
 * flags, and exposes it through MediaWrapperContract. Type 1 is the default for GIF rows, while
 * the loaders build date header rows with type 0. Equality and hashCode cover all five constructor
 * values. The class is Parcelable and writes and reads these values in the same order.
 */
package com.synerix.android.lib.media.fulleditor.main.gif

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.synerix.android.recorder.storage.media.MediaGif
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.screen.recorder.ui.model.MediaWrapperContract
import kotlin.jvm.JvmField

class MediaGifWrapper(
    val data: MediaGif,
    val date: String = "",
    val type: Int = 1,
    var isNew: Boolean = false,
    var remove: Boolean = false
) : MediaWrapperContract {
    override fun getMediaWidth() = -1
    override fun getMediaHeight() = -1
    override fun getMediaId() = data.id
    override fun getMediaType() = MediaType.GIF
    override fun getMediaAddTime() = data.added
    override fun getMediaUri() = data.uri

    /**
     * Snapshot of hashCode that the loaders assign. Because isNew and remove are mutable, it can
     * differ from hashCode later.
     */
    var hash = 0

    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + type
        result = 31 * result + isNew.hashCode()
        result = 31 * result + remove.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaGifWrapper) return false
        val gif1 = data
        val gif2 = other.data
        if (gif1 != gif2) return false
        if (date != other.date) return false
        if (type != other.type) return false
        if (isNew != other.isNew) return false
        if (remove != other.remove) return false
        return true
    }

    override fun toString(): String {
        return "MediaGifWrapper(data=$data, date=$date, type=$type, isNew=$isNew, remove=$remove)"
    }

    override fun describeContents(): Int = 0
    /**
     * The field order here must match the reads in CREATOR; booleans are written as the bytes 1 or
     * 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeParcelable(data, flags)
        writeString(date)
        writeInt(type)
        writeByte(if (isNew) 1 else 0)
        writeByte(if (remove) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaGifWrapper> {
            override fun createFromParcel(source: Parcel) = MediaGifWrapper(
                source.readParcelable<MediaGif>(MediaGif::class.java.classLoader)!!,
                source.readString()!!,
                source.readInt(),
                source.readByte() != 0.toByte(),
                source.readByte() != 0.toByte()
            )
            override fun newArray(size: Int) = arrayOfNulls<MediaGifWrapper?>(size)
        }

        /**
         * Within one date string, type 0 headers sort before type 1 GIF rows.
         */
        val ordering = compareBy<MediaGifWrapper> { it.date }.thenBy { it.type }
    }
}
