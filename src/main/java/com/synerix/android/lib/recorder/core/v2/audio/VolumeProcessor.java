/*
 * Turns one AudioChunkPair into a single PCM byte array by setting each buffer's volume, matching
 * its channel count and mixing the two. In host mode it measures the primary buffer's loudness on
 * each frame. Through loud and quiet frame counters, it ducks the secondary buffer to 0.3 once the
 * primary has been loud for a while and restores it after a quiet stretch. Every 40th frame with
 * secondary data is sampled for silence and counted in muteFrames. The counters carry across
 * calls, so frames must be passed in stream order.
 */
package com.synerix.android.lib.recorder.core.v2.audio;

import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.log.L;

import pcm.PcmUtils;
import text.StringBuilders;

public final class VolumeProcessor {
    /**
     * Counts only frames that had secondary data, and selects which frames get the silence check.
     */
    public volatile int frameCounter;
    /**
     * Consecutive frames above 50 dB; any quieter frame resets it.
     */
    public volatile int loudFrames;
    /**
     * Consecutive frames at or below 50 dB, which also drives the fade-in; a loud frame resets it.
     */
    public volatile int quietFrames;
    /**
     * Whether ducking is active; it is kept between frames so that the 10-loud and 20-quiet
     * thresholds act as hysteresis.
     */
    public boolean internalVolumeChanged;
    /**
     * Running count of sampled frames judged silent.
     */
    public volatile int muteFrames;

    // Applies the buffer's volume and converts it to the requested channel count
    public static byte[] convert(AudioBufferRef buffer, int channels) {
        byte[] result;
        if (buffer != null) {
            // Bytes per sample come from channelType: 2 gives 2, 3 gives 1, 4 gives 4 and anything
            // else -1; the value sets both the volume scaling and the channel stride.
            int channelType = buffer.channelType;
            int bytesPerSample;
            if (channelType != 2) {
                if (channelType != 3) {
                    bytesPerSample = 4;
                    if (channelType != 4) {
                        bytesPerSample = -1;
                    }
                } else {
                    bytesPerSample = 1;
                }
            } else {
                bytesPerSample = 2;
            }
            float volume = buffer.volume;
            result = PcmUtils.applyVolume(buffer.bytes, volume, bytesPerSample);
            int sourceChannels = buffer.channels;
            // Any channel mismatch only halves or doubles the data, so it maps exactly a
            // two-to-one or a one-to-two change.
            if (sourceChannels != channels) {
                int index = 0;
                byte[] converted;
                if (sourceChannels > channels) {
                    // A downmix keeps the first channel of each frame: with 2-byte samples, output
                    // bytes 0, 1, 2 and 3 come from source bytes 0, 1, 4 and 5.
                    int size = result.length / 2;
                    converted = new byte[size];
                    for (; index < size; index++) {
                        int source = index / bytesPerSample * bytesPerSample + index;
                        if (source < result.length) {
                            converted[index] = result[source];
                        }
                    }
                } else {
                    // An upmix writes each sample to both channels: with 2-byte samples, source
                    // bytes 0 and 1 go to 0, 1 and to 2, 3, and source bytes 2 and 3 go to 4, 5
                    // and to 6, 7.
                    int size = result.length * 2;
                    converted = new byte[size];
                    for (; index < result.length; index++) {
                        int target = index / bytesPerSample * bytesPerSample + index;
                        if (target < size) {
                            converted[target] = result[index];
                        }
                        int nextTarget = target + bytesPerSample;
                        if (nextTarget < size) {
                            converted[nextTarget] = result[index];
                        }
                    }
                }
                result = converted;
            }
        } else {
            result = null;
        }
        return result;
    }

    public final byte[] process(AudioChunkPair chunk, boolean isHost) {
        if (chunk != null) {
            // dbSpl stays 0 outside host mode, so non-host frames always count as quiet.
            int muteFlag = 0;
            int dbSpl;
            if (isHost) {
                AudioBufferRef hostBuffer = chunk.primary;
                byte[] bytes;
                if (hostBuffer != null) {
                    bytes = hostBuffer.bytes;
                } else {
                    bytes = null;
                }
                if (bytes != null && bytes.length != 0) {
                    int length = bytes.length;
                    double sum = 0.0;
                    // Reads little-endian signed 16-bit samples; a trailing odd byte is left out
                    // of the sum.
                    for (int i = 0; i + 1 < length; i += 2) {
                        sum += (double) Math.abs((short) (bytes[i] & 0xff | (bytes[i + 1] & 0xff) << 8));
                    }
                    // Example: samples 1000 and -1000 average 1000, and 20 times log10(1000) gives
                    // 60, a loud frame; an all-zero buffer gives 0.
                    double average = sum / (length / 2.0);
                    if (average > 0.0) {
                        dbSpl = (int) (Math.log10(average) * 20.0);
                    } else {
                        dbSpl = 0;
                    }
                } else {
                    dbSpl = 0;
                }
            } else {
                dbSpl = 0;
            }
            boolean volumeChanged;
            if (dbSpl > 50) {
                this.loudFrames++;
                quietFrames = 0;
                // Ducking starts on the tenth loud frame in a row, and only in host mode; before
                // that the previous state is kept.
                if (this.loudFrames >= 10) {
                    if (!this.internalVolumeChanged && RecLogger.isLoggable(2)) {
                        String message = StringBuilders.concat("Thread[", Thread.currentThread().getName(),
                                "]: -------- change internal volume -----------", "VolumeProcessor");
                        if (RecLogger.memoryLogEnabled) {
                            RecLogger.appendLog("VolumeProcessor", message, RecLogger.memoryLog);
                        }
                        if (RecLogger.fileLogEnabled) {
                            L.verbose("VolumeProcessor", message);
                        }
                    }
                    volumeChanged = isHost;
                } else {
                    volumeChanged = this.internalVolumeChanged;
                }
            } else {
                quietFrames++;
                this.loudFrames = 0;
                // Ducking ends on the twentieth quiet frame in a row.
                if (quietFrames >= 20) {
                    if (this.internalVolumeChanged && RecLogger.isLoggable(2)) {
                        String message = StringBuilders.concat("Thread[", Thread.currentThread().getName(),
                                "]: -------- return internal volume -----------", "VolumeProcessor");
                        if (RecLogger.memoryLogEnabled) {
                            RecLogger.appendLog("VolumeProcessor", message, RecLogger.memoryLog);
                        }
                        if (RecLogger.fileLogEnabled) {
                            L.verbose("VolumeProcessor", message);
                        }
                    }
                    volumeChanged = false;
                } else {
                    volumeChanged = this.internalVolumeChanged;
                }
            }
            float secondaryVolume = 1.0F;
            // Host default when not ducked: the primary plays at full volume above 25 dB and at
            // 0.35 otherwise.
            float primaryVolume = dbSpl > 25 ? 1.0F : 0.35F;
            // From the twentieth quiet frame the secondary fades up: 20 frames give about 0.67, 25
            // about 0.83, and 30 or more give 1.0.
            float fadeVolume = Math.min(1.0F, quietFrames >= 20 ? quietFrames / 30.0F : 1.0F);
            // Ducking forces the primary to 1.0 and the secondary to 0.3; outside host mode the
            // buffers keep their own volumes.
            if (volumeChanged) {
                primaryVolume = 1.0F;
            } else if (!isHost) {
                AudioBufferRef primaryBuffer = chunk.primary;
                if (primaryBuffer != null) {
                    primaryVolume = primaryBuffer.volume;
                }
            }
            if (volumeChanged) {
                secondaryVolume = 0.3F;
            } else if (isHost) {
                secondaryVolume = fadeVolume;
            } else {
                AudioBufferRef secondaryBuffer = chunk.secondary;
                if (secondaryBuffer != null) {
                    secondaryVolume = secondaryBuffer.volume;
                }
            }
            // Volumes are written back into the chunk's buffers, so convert scales each buffer by
            // them.
            this.internalVolumeChanged = volumeChanged;
            AudioBufferRef primary = chunk.primary;
            if (primary != null) {
                primary.volume = primaryVolume;
            }
            AudioBufferRef secondary = chunk.secondary;
            if (secondary != null) {
                secondary.volume = secondaryVolume;
            }
            byte[] bytes = convert(primary, chunk.channels);
            byte[] secondaryBytes = convert(chunk.secondary, chunk.channels);
            if (secondaryBytes != null) {
                if (this.frameCounter % 40 == 0) {
                    // Samples every 100th byte to decide whether the frame is silent
                    int last = Math.floorDiv(secondaryBytes.length - 1, 100) * 100;
                    checkMute: {
                        if (last >= 0) {
                            int index = 0;
                            while (true) {
                                if (secondaryBytes[index] != 0) {
                                    break checkMute;
                                }
                                if (index == last) {
                                    break;
                                }
                                index += 100;
                            }
                        }
                        muteFlag = 1;
                    }
                    if (RecLogger.isLoggable(2)) {
                        String message = StringBuilders.buildLogLine("Thread[", Thread.currentThread().getName(), "]: ",
                                StringBuilders.concat("isMute frame = ", muteFlag != 0), "VolumeProcessor");
                        if (RecLogger.memoryLogEnabled) {
                            RecLogger.appendLog("VolumeProcessor", message, RecLogger.memoryLog);
                        }
                        if (RecLogger.fileLogEnabled) {
                            L.verbose("VolumeProcessor", message);
                        }
                    }
                    muteFrames += muteFlag;
                }
                // Incremented after the check, so the first frame with secondary data in a new
                // processor is always checked.
                this.frameCounter++;
            }
            // If only one side converted, it is returned alone; if neither did, the result is
            // null.
            if (bytes != null && secondaryBytes != null) {
                bytes = PcmUtils.mix(bytes, secondaryBytes);
            } else if (bytes == null) {
                bytes = secondaryBytes;
            }
            if (bytes != null) {
                return bytes;
            }
        }
        return null;
    }
}
