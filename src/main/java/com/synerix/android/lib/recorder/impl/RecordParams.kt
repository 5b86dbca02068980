package com.synerix.android.lib.recorder.impl

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.synerix.android.lib.recorder.config.RecordConfig
import com.synerix.android.recorder.base.RecordStorage

/** A recording request: its config and the screen area to record, as fractions of the screen (null for all of it). */
class RecordParams() : Parcelable {
    var config = RecordConfig()
    var area: RectF? = null

    /** The area under the name the engines read it by. */
    val cropRect: RectF? get() = area

    /** The folder the recording goes to. */
    val outputPath: String? get() = RecordStorage.rootDirs.firstOrNull()

    constructor(parcel: Parcel) : this() {
        config = parcel.readSerializable() as RecordConfig
        area = parcel.readParcelable(RectF::class.java.classLoader)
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
