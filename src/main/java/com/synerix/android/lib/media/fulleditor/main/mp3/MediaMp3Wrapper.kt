/*
 * Wraps a MediaMp3 for list display and exposes its id, URI and add time through
 * MediaWrapperContract, with -1 width and height because audio has no frame size. writeToParcel
 * writes the data, date, type and isNew in that order and CREATOR reads them back in the same
 * order, so remove, bgType and selectedIndex come back at their defaults. ITEM_COMPARATOR orders
 * wrappers by type, highest first.
 */
package com.synerix.android.lib.media.fulleditor.main.mp3

import android.os.Parcel
import android.os.Parcelable
import com.synerix.android.recorder.storage.media.MediaMp3
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.screen.recorder.ui.model.MediaWrapperContract
import com.synerix.android.screen.recorder.ui.model.TabItemBgType
import java.util.Locale
import kotlin.jvm.JvmField

data class MediaMp3Wrapper(
    var data: MediaMp3,
    val date: String = "",
    val type: Int = 1,
    var isNew: Boolean = false,
    var remove: Boolean = false,
    var bgType: TabItemBgType = TabItemBgType.Single
) : MediaWrapperContract {

    override fun getMediaId() = data.id

    override fun getMediaUri() = data.uri

    override fun getMediaAddTime() = data.added

    override fun getMediaWidth() = -1

    override fun getMediaHeight() = -1

    override fun getMediaType() = MediaType.MP3

    var selectedIndex = 0

    val displayName: String
        get() {
            val name = data.name
            val index = name.lowercase(Locale.ROOT).indexOf(".mp3")
            // For example "Song.MP3" gives "Song"; a name without ".mp3" in any case is returned
            // unchanged.
            return if (index == -1) data.name else data.name.substring(0, index)
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(data, flags)
            writeString(date)
            writeInt(type)
            writeByte(if (isNew) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Sorts in descending type, so a wrapper of type 2 comes before one of type 1.
         */
        val ITEM_COMPARATOR = Comparator<MediaMp3Wrapper> { o1, o2 ->
            o2.type.compareTo(o1.type)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MediaMp3Wrapper> = object : Parcelable.Creator<MediaMp3Wrapper> {
            // Throws if the parcel holds no MediaMp3; a null date string becomes "".
            override fun createFromParcel(source: Parcel): MediaMp3Wrapper = MediaMp3Wrapper(
                source.readParcelable(MediaMp3::class.java.classLoader)!!,
                source.readString() ?: "",
                source.readInt(),
                source.readByte() != 0.toByte()
            )

            override fun newArray(size: Int): Array<MediaMp3Wrapper?> = arrayOfNulls(size)
        }
    }
}
