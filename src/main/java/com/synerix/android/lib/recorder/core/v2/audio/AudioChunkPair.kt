package com.synerix.android.lib.recorder.core.v2.audio

/** One read of PCM and how to play it: its bytes, volume, encoding (AudioFormat's) and channels. */
class AudioBufferRef(@JvmField val bytes: ByteArray, @JvmField var volume: Float, @JvmField val channelType: Int, @JvmField val channels: Int)

/**
 * One block for the encoder: the mic's PCM ([primary]) and the internal sound's ([secondary]),
 * either may be missing, mixed to [channels] channels, at [timestamp] microseconds in the recording.
 */
class AudioChunkPair(
    @JvmField val primary: AudioBufferRef?,
    @JvmField val secondary: AudioBufferRef?,
    @JvmField val channels: Int,
    @JvmField val timestamp: Long,
)
