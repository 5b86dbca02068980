package com.synerix.android.lib.recorder.impl

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import com.synerix.android.lib.recorder.config.RecordConfig

/** A recording request: its config and the screen area to record (null for the whole screen). */
class RecordParams() : Parcelable {
    var config = RecordConfig()
    var area: Rect? = null

    constructor(parcel: Parcel) : this() {
        config = parcel.readSerializable() as RecordConfig
        area = parcel.readParcelable(Rect::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(config)
        dest.writeParcelable(area, flags)
    }

    override fun describeContents() = 0

    override fun toString() = "RecordParams(config=$config, area=$area)"

    companion object CREATOR : Parcelable.Creator<RecordParams> {
        override fun createFromParcel(parcel: Parcel) = RecordParams(parcel)
        override fun newArray(size: Int) = arrayOfNulls<RecordParams>(size)
    }
}
