/*
 * Describes one image as a value object that can be both serialized and parceled, with a secondary
 * constructor that rebuilds it from a Parcel filled by writeToParcel.
 */
package com.synerix.android.recorder.storage.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import mediacreators.MediaImageCreator

data class MediaImage(
    val id: Int = -1,
    @Volatile
    var uri: Uri = Uri.EMPTY,
    val added: Long = -1L,
    val name: String = ""
) : Serializable, Parcelable {
    /**
     * Reads fields in the write order; a null uri throws NullPointerException through !!, while a
     * null name becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable(Uri::class.java.classLoader)!!,
        parcel.readLong(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeParcelable(uri, flags)
        parcel.writeLong(added)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = MediaImageCreator()
    }
}
