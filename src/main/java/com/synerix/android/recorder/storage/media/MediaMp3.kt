/*
 * Carries one MP3 entry across Android Parcels: writeToParcel writes the six fields in declaration
 * order and CREATOR reads them back in that same order, so the two must change together.
 */
package com.synerix.android.recorder.storage.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** One MP3 made by the app: id (row key in the local database), uri, size, date added, name, duration in ms. */
data class MediaMp3(
    val id: Int = -1,
    @Volatile
    var uri: Uri = Uri.EMPTY,
    val size: Long = -1L,
    val added: Long = 0L,
    val name: String = "",
    val duration: Long = -1L
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeParcelable(uri, flags)
        parcel.writeLong(size)
        parcel.writeLong(added)
        parcel.writeString(name)
        parcel.writeLong(duration)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaMp3> {
            // A null uri or name read back becomes Uri.EMPTY or an empty string, the same as the
            // defaults.
            override fun createFromParcel(p: Parcel) = MediaMp3(
                p.readInt(), p.readParcelable(Uri::class.java.classLoader) ?: Uri.EMPTY,
                p.readLong(), p.readLong(), p.readString() ?: "", p.readLong()
            )

            override fun newArray(size: Int): Array<MediaMp3?> = arrayOfNulls(size)
        }
    }
}
