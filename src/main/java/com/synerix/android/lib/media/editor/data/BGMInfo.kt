package com.synerix.android.lib.media.editor.data

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code; uri and fileName may be null.
 */
@Parcelize
data class BGMInfo(
    var originVolume: Float,
    var volume: Float,
    var uri: Uri?,
    var fileName: String?,
) : Parcelable
