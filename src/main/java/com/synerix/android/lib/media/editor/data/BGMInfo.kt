package com.synerix.android.lib.media.editor.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * The background music of an edit: the clip's own volume, the music's volume, and the music
 * track (uri and fileName may be null). Parcelled field by field in this order.
 */
data class BGMInfo(
    var originVolume: Float,
    var volume: Float,
    var uri: Uri?,
    var fileName: String?,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(originVolume)
        dest.writeFloat(volume)
        dest.writeParcelable(uri, flags)
        dest.writeString(fileName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BGMInfo> {
        override fun createFromParcel(source: Parcel) = BGMInfo(source.readFloat(), source.readFloat(),
            source.readParcelable(Uri::class.java.classLoader), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<BGMInfo>(size)
    }
}
