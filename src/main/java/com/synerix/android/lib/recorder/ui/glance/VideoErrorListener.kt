package com.synerix.android.lib.recorder.ui.glance

import android.media.MediaPlayer
import analytics.Analytics

/** A recording that does not play is reported; the preview stays empty, with no error dialog. */
internal object VideoErrorListener : MediaPlayer.OnErrorListener {
    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        Analytics.logEventWithParams("dev_video_glance_play_error", VideoErrorEvent(what, extra))
        return true
    }
}
