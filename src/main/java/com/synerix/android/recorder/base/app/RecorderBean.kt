/*
 * Carries a recording's uri, orientation, optional display name and extra bundle across parcels.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order, uri, orientation,
 * displayName, extra, or values are read into the wrong fields.
 */
package com.synerix.android.recorder.base.app

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class RecorderBean(
    var uri: Uri,
    val orientation: Int,
    var displayName: String? = null,
    var extra: Bundle? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "RecorderBean(uri=$uri, orientation=$orientation, displayName=$displayName extra=$extra)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeInt(orientation)
        parcel.writeString(displayName)
        parcel.writeBundle(extra)
    }

    companion object CREATOR : Parcelable.Creator<RecorderBean> {
        override fun createFromParcel(parcel: Parcel): RecorderBean {
            // writeToParcel always writes a non-null uri, so the assertion holds for parcels this
            // class wrote; a null here throws.
            val uri = parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!
            val orientation = parcel.readInt()
            val displayName = parcel.readString()
            val extra: Bundle? = parcel.readBundle(Bundle::class.java.classLoader)
            return RecorderBean(uri, orientation, displayName, extra)
        }

        override fun newArray(size: Int): Array<RecorderBean?> {
            return arrayOfNulls(size)
        }
    }

}
