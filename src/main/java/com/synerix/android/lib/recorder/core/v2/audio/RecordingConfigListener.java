/*
 * Watches the system's recording-configuration changes for an AudioRecorderV2. The first time any
 * listed configuration reports its client as silenced, it marks the recorder clientSilenced and
 * lets it react through handleClientSilenced. It then unregisters itself via
 * releaseRecordingCallback.
 */
package com.synerix.android.lib.recorder.core.v2.audio;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import java.util.Iterator;
import java.util.List;

public final class RecordingConfigListener extends AudioManager.AudioRecordingCallback {
    public final AudioRecorderV2 recorder;

    public RecordingConfigListener(AudioRecorderV2 audioRecorderV2) {
        this.recorder = audioRecorderV2;
    }

    @Override
    public final void onRecordingConfigChanged(List<AudioRecordingConfiguration> list) {
        boolean isClientSilenced;
        // Null or empty lists are ignored, and so is every call once the recorder is already
        // marked as silenced.
        if (list == null || list.size() <= 0 || this.recorder.clientSilenced) {
            return;
        }
        Iterator<AudioRecordingConfiguration> it = list.iterator();
        do {
            if (!it.hasNext()) {
                return;
            }
            isClientSilenced = it.next().isClientSilenced();
        } while (!isClientSilenced);
        this.recorder.clientSilenced = true;
        this.recorder.handleClientSilenced();
        VidmaAudioRecord vidmaAudioRecord = this.recorder.audioRecord;
        if (vidmaAudioRecord != null) {
            vidmaAudioRecord.releaseRecordingCallback();
        }
    }
}
