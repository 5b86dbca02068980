/*
 * Holds a media item's URI string and its MediaType; as a data class, its equality and hashing use
 * both.
 */
package com.synerix.android.recorder.base

import com.synerix.android.recorder.storage.media.MediaType

data class MediaBean(val uri: String, val type: MediaType)
