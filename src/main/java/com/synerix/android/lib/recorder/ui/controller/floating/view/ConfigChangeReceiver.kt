/*
 * Passes configuration-change broadcasts to a SnapshotGlanceView and calls its callback's onError
 * only when the screen width has changed.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.synerix.android.lib.recorder.util.ScreenUtils.getScreenWidth

internal class ConfigChangeReceiver(private val snapshotView: SnapshotGlanceView) :
    BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_CONFIGURATION_CHANGED) {
            // A null context skips the width test, so onError still runs.
            if (context != null && snapshotView.screenWidth == getScreenWidth(context)) return
            snapshotView.callback.onError()
        }
    }
}
