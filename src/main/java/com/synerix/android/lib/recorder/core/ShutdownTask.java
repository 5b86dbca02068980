/*
 * Runs one of three fixed static calls, picked by the type given at construction, so one Runnable
 * class can be posted for several jobs.
 */
package com.synerix.android.lib.recorder.core;

import androidx.lifecycle.w_2;

import events.AppEvent;
import app.media.bridge.AppEvents;

import com.vungle.ads.AnalyticsClient;
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor;

public final class ShutdownTask implements Runnable {
    public final int type;

    public ShutdownTask(int i) {
        this.type = i;
    }

    @Override
    public final void run() {
        // Type 0 fires the video action event with offsetCounter(3), and type 1 makes the
        // analytics client call; any other value, negatives included, takes the default branch.
        switch (this.type) {
            case 0: {
                w_2<AppEvent> appEventData = AppEvents.appEventData;
                AppEvents.videoActionEvent.j(AppEvents.offsetCounter(3));
                return;
            }
            case 1:
                AnalyticsClient.a();
                return;
            default:
                VungleThreadPoolExecutor.a();
                return;
        }
    }
}
