package com.synerix.android.lib.recorder.util

/**
 * Recorder settings for debugging. Zero leaves the normal behaviour in place.
 */
object RecordDebugMonitor {
    /** A cap on the size of one recorded file, in units of 1024 bytes. */
    @JvmField
    var maxFileSize = 0L

    /** Seconds to wait before a prepared recording starts. */
    @JvmField
    var delayStart = 0

    /** Seconds to wait before the recording service is started. */
    @JvmField
    var startForegroundServiceTimeout = 0

    /** Seconds before the encoder's surface is put on the virtual display. */
    @JvmField
    var mediaCodecVideoStreamDelay = 0

    /** Makes the virtual display fail, as on devices that refuse it. */
    @JvmField
    var createVirtualDisplayFail = false

    /** Records the sound in stereo whatever the source. */
    @JvmField
    var channelInStereo = false

    /** Makes the mic check fail. */
    @JvmField
    var checkMicFail = false
}
