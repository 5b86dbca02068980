package com.synerix.android.screen.recorder.ui.model

import android.net.Uri
import android.os.Parcelable
import com.synerix.android.recorder.storage.media.MediaType

/** What the media lists and the media item binding read from any wrapped media item. */
interface MediaWrapperContract : Parcelable {
    fun getMediaId(): Int

    fun getMediaWidth(): Int

    fun getMediaHeight(): Int

    fun getMediaAddTime(): Long

    fun getMediaType(): MediaType

    fun getMediaUri(): Uri

    fun getUri(): Uri = getMediaUri()

    /** The key under which the media picker keeps an item's selection. */
    fun uniqueId(): Int = getMediaId()
}
