package com.synerix.android.recorder.storage.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * One recorded video as listed: its uri, the identity that keys its row in the local database
 * (hash of path, size and modification time), size in bytes, date in ms, file name (folder),
 * duration in ms, width, height and "WxH" resolution. deleteTimestamp is set while it is in the
 * trash.
 */
data class MediaVideo(
    val id: Int = -1,
    @Volatile
    var uri: Uri = Uri.EMPTY,
    val size: Long = -1L,
    val date: Long = 0L,
    val added: Long = 0L,
    val folder: String = "",
    val duration: Long = -1L,
    val width: Int = 0,
    val height: Int = 0,
    val resolution: String = "",
    val deleteTimestamp: Long = 0L
) : Parcelable {

    /** The row's repair state: 0 a playable video, 1 a broken one (no duration) that can be fixed. */
    val repairState: Int get() = if (duration > 0) 0 else 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeParcelable(uri, flags)
        parcel.writeLong(size)
        parcel.writeLong(date)
        parcel.writeLong(added)
        parcel.writeString(folder)
        parcel.writeLong(duration)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(resolution)
        parcel.writeLong(deleteTimestamp)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaVideo> {
            override fun createFromParcel(p: Parcel) = MediaVideo(
                p.readInt(), p.readParcelable(Uri::class.java.classLoader) ?: Uri.EMPTY, p.readLong(),
                p.readLong(), p.readLong(), p.readString() ?: "", p.readLong(), p.readInt(),
                p.readInt(), p.readString() ?: "", p.readLong()
            )

            override fun newArray(size: Int): Array<MediaVideo?> = arrayOfNulls(size)
        }
    }
}
