package com.synerix.android.lib.media.fulleditor.save

import android.net.Uri
import com.synerix.android.lib.media.gles.util.RatioType

/** The output of a video export: size, frame rate, bitrate, canvas ratio, watermark, file. */
class SaveConfig {
    var width = 0
    var height = 0
    var frameRate = 0
    var bitrate = 0L
    var editData: Any? = null
    var ratioType: RatioType = RatioType.ORIGINAL
    var exportData: Any? = null
    var watermarkRes = 0
    var fileName = ""
    var outputUri: Uri? = null
}
