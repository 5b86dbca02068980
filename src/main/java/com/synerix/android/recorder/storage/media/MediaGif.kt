/*
 * Holds one GIF's metadata as a value object and flattens it into a Parcel, leaving the rebuild to
 * the separate creator object held in the companion.
 */
package com.synerix.android.recorder.storage.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import mediacreators.MediaGifCreator

data class MediaGif(
    val id: Int = -1,
    @Volatile
    var uri: Uri = Uri.EMPTY,
    val size: Long = -1L,
    val added: Long = 0L,
    val name: String = "",
    val duration: Long = -1L,
    val width: Int = 0,
    val height: Int = 0,
    var internalStorage: Boolean = true
) : Parcelable {

    /**
     * Fields go out in a fixed order, and the reading side has to consume them in exactly this
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeParcelable(uri, flags)
        parcel.writeLong(size)
        parcel.writeLong(added)
        parcel.writeString(name)
        parcel.writeLong(duration)
        parcel.writeInt(width)
        parcel.writeInt(height)
        // The Boolean is written as an int, 1 for true and 0 for false.
        parcel.writeInt(if (internalStorage) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = MediaGifCreator()
    }

}
