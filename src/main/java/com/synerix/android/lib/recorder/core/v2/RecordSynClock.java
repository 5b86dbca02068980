/*
 * Process-wide static state that gives audio and video one shared start time. reset begins each
 * recording, and each stream then reports its start; the first report from each stream records
 * elapsedRealtime. Whichever stream reports second sends the start interval to analytics, once.
 * syncStartTime is taken from the clock, once, when both streams are ready.
 */
package com.synerix.android.lib.recorder.core.v2;

import android.os.SystemClock;

import com.synerix.android.lib.recorder.core.SyncClock;

import analytics.Analytics;
import android.os.Bundle;
import kotlin.Unit;

public final class RecordSynClock {
    public static volatile boolean videoReady;
    public static volatile boolean audioReady;
    public static final SyncClock clock = new SyncClock();
    public static volatile boolean audioEnabled = true;
    public static volatile long syncStartTime = -1L;
    public static long audioStartTime = -1L;
    public static long videoStartTime = -1L;

    /**
     * With audio disabled, audioReady starts true, so onVideoStarted alone fixes syncStartTime;
     * all start times return to -1 so the next recording's reports count again.
     */
    public static void reset(boolean enableAudio) {
        SyncClock syncClock = RecordSynClock.clock;
        SystemClock.elapsedRealtimeNanos();
        syncClock.setStartNanos(SystemClock.elapsedRealtimeNanos());
        videoReady = false;
        audioReady = !enableAudio;
        audioEnabled = enableAudio;
        syncStartTime = -1L;
        audioStartTime = -1L;
        videoStartTime = -1L;
    }

    /** The time between the audio's and the video's start, in ms. */
    private static Unit putStartInterval(Bundle bundle) {
        // Example: audio at 5200 ms and video at 5000 ms give 200; abs keeps the value positive
        // whichever stream came first.
        bundle.putLong("interval", Math.abs(audioStartTime - videoStartTime));
        return Unit.INSTANCE;
    }

    public static void onAudioStarted() {
        if (audioStartTime == -1L && (audioStartTime = SystemClock.elapsedRealtime()) != -1L && videoStartTime != -1L) {
            Analytics.report("dev_check_video_audio_start_interval", RecordSynClock::putStartInterval);
        }
        audioReady = true;
        // The shared start time is fixed once both streams are ready
        if (audioReady && videoReady && syncStartTime == -1L) {
            syncStartTime = clock.elapsedMicros("");
        }
    }

    public static void onVideoStarted() {
        if (videoStartTime == -1L) {
            long now = videoStartTime = SystemClock.elapsedRealtime();
            if (audioStartTime != -1L && now != -1L) {
                Analytics.report("dev_check_video_audio_start_interval", RecordSynClock::putStartInterval);
            }
        }
        videoReady = true;
        if (audioReady && videoReady && syncStartTime == -1L) {
            syncStartTime = clock.elapsedMicros("");
        }
    }
}
