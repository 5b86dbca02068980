package com.synerix.android.lib.media.fulleditor.save.encode

/** The device has no codec for the export's format. */
class MediaCodecNotSupportException(message: String) : Exception(message)
