package com.synerix.android.lib.media.player.iplayer

/** Kept by the preview view for the screen that shows the play position. */
interface OnTimeChangeListener
