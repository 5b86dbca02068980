package com.synerix.android.lib.media.fulleditor.save.bean

/** The size and bitrate a video is compressed to. */
class CompressInfo(@JvmField var width: Int, @JvmField var height: Int, @JvmField var bitrate: Long) {
    override fun toString() = "CompressInfo(${width}x$height, $bitrate)"
}
