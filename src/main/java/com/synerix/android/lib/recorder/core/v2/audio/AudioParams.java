/*
 * Holds audio capture settings, defaulting to sampleRate 44100, channelConfig 12 and audioFormat
 * 2, while channels stays 0 until set.
 */
package com.synerix.android.lib.recorder.core.v2.audio;

import text.StringBuilders;

public final class AudioParams {
    public int channels;

    public AudioParams() {
        this.sampleRate = 44100;
        this.channelConfig = 12;
        this.audioFormat = 2;
    }

    @Override
    public String toString() {
        int channels = this.channels;
        int sampleRate = this.sampleRate;
        int channelConfig = this.channelConfig;
        int audioFormat = this.audioFormat;
        // The channelsSampleRate label prints the channels field, and inChannelConfig prints
        // channelConfig.
        return StringBuilders.builder("AudioParams(channelsSampleRate=", channels, ", sampleRate=", sampleRate, ", inChannelConfig=").append(channelConfig)
                .append(",format=").append(audioFormat).append(")").toString();
    }

    public int sampleRate;
    public int channelConfig;
    public int audioFormat;
}
