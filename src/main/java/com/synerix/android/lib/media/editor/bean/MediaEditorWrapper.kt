/*
 * Writes the recording and its flag to a parcel in a fixed order, and createFromParcel reads them
 * back in that same order.
 */
package com.synerix.android.lib.media.editor.bean

import android.os.Parcel
import android.os.Parcelable
import com.synerix.android.recorder.base.app.RecorderBean

/** A recording handed to the editor; [fromRecorder] is true when it comes straight from recording. */
data class MediaEditorWrapper(val bean: RecorderBean, val fromRecorder: Boolean) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(bean, flags)
        // The flag travels as an int; on reading, only 1 counts as true.
        dest.writeInt(if (fromRecorder) 1 else 0)
    }

    override fun describeContents() = 0

    /**
     * Android finds the creator through a static field named CREATOR, which naming the companion
     * this way provides.
     */
    companion object CREATOR : Parcelable.Creator<MediaEditorWrapper> {
        /**
         * A parcel without a bean fails on the non-null assertion.
         */
        override fun createFromParcel(source: Parcel) = MediaEditorWrapper(
            source.readParcelable(RecorderBean::class.java.classLoader)!!, source.readInt() == 1
        )

        override fun newArray(size: Int) = arrayOfNulls<MediaEditorWrapper>(size)
    }
}
