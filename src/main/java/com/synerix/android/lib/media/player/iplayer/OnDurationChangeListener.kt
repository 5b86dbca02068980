package com.synerix.android.lib.media.player.iplayer

/** Told the new length of the timeline, in ms, each time it changes. */
typealias OnDurationChangeListener = app.media.listener.OnDurationChangeListener
