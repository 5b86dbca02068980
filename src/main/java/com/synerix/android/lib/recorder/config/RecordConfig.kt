/*
 * A mutable set of recording options whose defaults (sound on from the mic, 30 fps, automatic
 * quality, mode and orientation, 720P) hold until the settings overwrite them; being Serializable,
 * it can be written whole.
 */
package com.synerix.android.lib.recorder.config

import com.synerix.android.recorder.base.app.SimpleAudioSource
import com.synerix.android.recorder.base.config.VideoOrientation
import com.synerix.android.recorder.base.config.VideoQualityMode
import java.io.Serializable

/** What a recording is made with, filled from the settings when a recording starts. */
class RecordConfig : Serializable {
    var audioEnabled = true
    var fps = VideoFPS.FPS30
    var quality = VideoQuality.Auto
    var qualityMode = VideoQualityMode.Auto
    var resolution = VideoResolution.P720
    var orientation = VideoOrientation.Auto
    var audioSource = SimpleAudioSource.MIC

    /**
     * Names every field, so one log line shows the full config.
     */
    override fun toString() =
        "RecordConfig(audio=$audioEnabled, fps=$fps, quality=$quality, qualityMode=$qualityMode, " +
            "resolution=$resolution, orientation=$orientation, audioSource=$audioSource)"
}
