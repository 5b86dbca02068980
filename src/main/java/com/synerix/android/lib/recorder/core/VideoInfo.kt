package com.synerix.android.lib.recorder.core

import android.graphics.RectF
import com.synerix.android.recorder.base.config.VideoOrientation
import com.synerix.android.recorder.base.config.VideoQualityMode

/**
 * What one recording is made at: the size of the virtual display, the size, frame rate and bit
 * rate of the video, the encoder that makes it, and the part of the screen it keeps.
 */
class VideoInfo {
    var encoderName: String? = null
    var displayWidth = 0
    var displayHeight = 0
    var videoWidth = 0
    var videoHeight = 0
    var bitRate = 0
    var fps = 30
    var profile = 0
    var qualityMode = VideoQualityMode.Auto
    var orientation = VideoOrientation.Auto
    var cropRect: RectF? = null
    var featureEnabled = false

    override fun toString() =
        "VideoInfo(display=${displayWidth}x$displayHeight, video=${videoWidth}x$videoHeight, bitRate=$bitRate, " +
            "fps=$fps, encoder=$encoderName, profile=$profile, quality=$qualityMode, orientation=$orientation, crop=$cropRect)"
}
