package com.synerix.android.lib.media.fulleditor.preview.ui

import com.google.android.exoplayer2.PlaybackException
import com.synerix.android.lib.media.player.iplayer.OnErrorListener as PlayerErrorListener

/** A playback error of the preview closes the editor and shows the error screen. */
class OnErrorListener(private val activity: EditActivityExo) : PlayerErrorListener {
    override fun onError(error: PlaybackException) {
        activity.onErrorFinish(error)
    }
}
