package com.synerix.android.screen.recorder.ui.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.recorder.storage.media.MediaVideo
import com.synerix.android.screen.recorder.util.formatDate
import common.MediaWrapperFactory
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

/**
 * Wraps a MediaVideo for the list. video is var, so swapping it changes hashCode, equals and every
 * getter.
 */
class MediaVideoWrapper(
    var video: MediaVideo,
    val type: VideoItemType,
    var isNew: Boolean = false,
    var remove: Boolean = false,
    var bgType: TabItemBgType = TabItemBgType.Single,
    var isDeleting: Boolean = false
) : MediaWrapperContract {

    override fun getMediaId(): Int = video.id

    override fun getMediaWidth(): Int = video.width

    override fun getMediaHeight(): Int = video.height

    override fun getMediaAddTime(): Long = video.added

    override fun getMediaType(): MediaType = MediaType.VIDEO

    override fun getMediaUri(): Uri = video.uri

    var hash: Int = 0

    /** The list offers the trash for the videos out of it. */
    val deleteVisible: Boolean get() = video.deleteTimestamp == 0L

    /** The day the video was last written, as the list shows it. */
    fun getDateText(): String = formatDate(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()), video.date)

    companion object {

        @JvmField
        val FACTORY = MediaWrapperFactory(5)

        @JvmField
        val CREATOR: Parcelable.Creator<MediaVideoWrapper> = object : Parcelable.Creator<MediaVideoWrapper> {
            override fun createFromParcel(p: Parcel) = MediaVideoWrapper(
                p.readParcelable(MediaVideo::class.java.classLoader)!!,
                p.readSerializable() as VideoItemType,
                p.readByte() == 1.toByte(),
                p.readByte() == 1.toByte(),
                p.readSerializable() as TabItemBgType
            )

            override fun newArray(size: Int): Array<MediaVideoWrapper?> = arrayOfNulls(size)
        }
    }

    /**
     * Cuts video.folder at the first ".mp4", matched ignoring case. For example, "Clip.MP4" gives
     * "Clip". Without a match the folder comes back unchanged.
     */
    fun getNameWithoutExtension(): String {
        return video.folder.lowercase().indexOf(".mp4").let { index ->
            if (index == -1) {
                video.folder
            } else {
                video.folder.substring(0, index)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Covers the same fields as equals. isNew, remove, bgType and video are mutable, so the value
     * moves whenever one of them is changed.
     */
    override fun hashCode(): Int {
        var result = video.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + isNew.hashCode()
        result = 31 * result + remove.hashCode()
        result = 31 * result + bgType.hashCode()
        return result
    }

    /**
     * The order is video, type, isNew, remove, bgType. Both enums go as Serializable, and the
     * reader behind CREATOR must use the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(video, flags)
        parcel.writeSerializable(type)
        parcel.writeByte(if (isNew) 1 else 0)
        parcel.writeByte(if (remove) 1 else 0)
        parcel.writeSerializable(bgType)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaVideoWrapper) return false
        if (video != other.video) return false
        if (type != other.type) return false
        if (isNew != other.isNew) return false
        if (remove != other.remove) return false
        if (bgType != other.bgType) return false
        return true
    }

    override fun toString(): String {
        return "MediaVideoWrapper(video=$video, type=$type, isNew=$isNew, remove=$remove, bgType=$bgType)"
    }

    /**
     * DayTag items add a random UUID hash, so each refresh yields a new value even for equal
     * items. Other types store plain hashCode().
     */
    fun refreshHash() {
        hash = if (type == VideoItemType.DayTag) {
            hashCode() + UUID.randomUUID().hashCode()
        } else {
            hashCode()
        }
    }
}
