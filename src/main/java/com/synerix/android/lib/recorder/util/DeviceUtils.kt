package com.synerix.android.lib.recorder.util

import android.content.Context
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import java.util.Locale

/** Facts about the device: maker, OS version and what its H.264 encoders can take. */
object DeviceUtils {

    @JvmStatic
    fun isBrand(brand: String): Boolean =
        Build.BRAND.equals(brand, ignoreCase = true) || Build.MANUFACTURER.equals(brand, ignoreCase = true)

    @JvmStatic
    fun isXiaomi(): Boolean = isBrand("xiaomi") || Build.BRAND.lowercase(Locale.ROOT) == "redmi"

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE

    /** The largest short side, in pixels, that an H.264 encoder of this device takes. */
    @JvmStatic
    fun getMaxSupportedResolution(context: Context): Int {
        var max = 0
        for (info in MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos) {
            if (!info.isEncoder || MediaFormat.MIMETYPE_VIDEO_AVC !in info.supportedTypes) continue
            val video = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).videoCapabilities
            max = maxOf(max, minOf(video.supportedWidths.upper, video.supportedHeights.upper))
        }
        return max
    }
}
