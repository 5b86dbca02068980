package com.synerix.android.lib.media.player.iplayer

/** Told when the clips set on the player are ready to play: the edit model's prepare listener. */
typealias OnPrepareListener = listener.PlayerPrepareListener
