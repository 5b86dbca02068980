package com.synerix.android.lib.media.editor.ui

import com.synerix.android.recorder.base.BaseActivity

/**
 * Base of the screens that play a video or an mp3; while one is started the floating controls
 * are hidden (MediaActivityLifecycleAgent). The player screens are not part of this build.
 */
abstract class BaseMediaPlayerActivity : BaseActivity()
