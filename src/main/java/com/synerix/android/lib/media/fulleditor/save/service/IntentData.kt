/*
 * Parcelable extra of the finished-save notification, holding the output uri, the success flag and
 * the target type, written and read in the same order.
 */
package com.synerix.android.lib.media.fulleditor.save.service

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.synerix.android.lib.media.fulleditor.save.bean.TargetType

/** What the finished-save notification hands on: the file, whether the save succeeded, its type. */
class IntentData(@JvmField val uri: Uri?, @JvmField val success: Boolean, @JvmField val targetType: TargetType?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeInt(if (success) 1 else 0)
        // -1 stands for no type; on reading, getOrNull turns it, or any ordinal outside
        // TargetType, back into null.
        dest.writeInt(targetType?.ordinal ?: -1)
    }

    override fun describeContents() = 0

    override fun toString() = "IntentData(uri=$uri, success=$success, targetType=$targetType)"

    companion object CREATOR : Parcelable.Creator<IntentData> {
        /**
         * Reads uri, success flag and type in the order writeToParcel wrote them.
         */
        override fun createFromParcel(p: Parcel) = IntentData(
            p.readParcelable(Uri::class.java.classLoader), p.readInt() == 1, p.readInt().let { TargetType.values().getOrNull(it) }
        )

        override fun newArray(size: Int) = arrayOfNulls<IntentData>(size)
    }
}
