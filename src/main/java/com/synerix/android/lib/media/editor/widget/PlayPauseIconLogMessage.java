/*
 * Formats a debug line for setPlayPauseViewIcon with the play flag captured at construction.
 */
package com.synerix.android.lib.media.editor.widget;

import kotlin.jvm.functions.Function0;

public final class PlayPauseIconLogMessage implements Function0 {
    public final boolean isPlaying;

    public PlayPauseIconLogMessage(boolean z) {
        this.isPlaying = z;
    }

    @Override
    public final Object invoke() {
        int constantId = RecorderVideoView.CONSTANT_ID;
        // true yields "setPlayPauseViewIcon() called with: isPlaying = [true]".
        return "setPlayPauseViewIcon() called with: isPlaying = [" + this.isPlaying + "]";
    }
}
