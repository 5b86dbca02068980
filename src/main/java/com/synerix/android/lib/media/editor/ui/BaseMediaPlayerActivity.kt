package com.synerix.android.lib.media.editor.ui

import com.synerix.android.recorder.base.BaseActivity

/**
 * Base of the screens that play a video or an mp3 (VideoPlaybackActivity and its player,
 * MediaPlayerActivity); while one is started the floating controls are hidden
 * (MediaActivityLifecycleAgent).
 */
abstract class BaseMediaPlayerActivity : BaseActivity()
