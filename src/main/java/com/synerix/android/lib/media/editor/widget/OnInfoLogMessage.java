/*
 * Builds a debug line for a player info callback from the player, its what code and its extra
 * code, assembled only when invoke runs.
 */
package com.synerix.android.lib.media.editor.widget;

import com.synerix.android.media.player.IMediaPlayer;

import kotlin.jvm.functions.Function0;
import text.StringBuilders;

public final class OnInfoLogMessage implements Function0 {
    public final IMediaPlayer player;
    public final int what;
    public final int extra;

    public OnInfoLogMessage(IMediaPlayer iMediaPlayer, int i, int i2) {
        this.player = iMediaPlayer;
        this.what = i;
        this.extra = i2;
    }

    @Override
    public final Object invoke() {
        int constantId = RecorderVideoView.CONSTANT_ID;
        // The player is appended through its toString. The text is finished by
        // StringBuilders.appendTail with the extra code and a closing bracket.
        StringBuilder p = new StringBuilder("onInfo() called with: mp = [");
        p.append(this.player);
        p.append("], what = [");
        p.append(this.what);
        p.append("], extra = [");
        return StringBuilders.appendTail(p, this.extra, "]");
    }
}
