package com.synerix.android.lib.recorder.ui.glance

import androidx.lifecycle.ViewModelProvider
import com.synerix.android.recorder.base.BaseActivity

/**
 * Base of the screens that preview a finished recording; while one is started the floating
 * controls are hidden (MediaActivityLifecycleAgent). The preview screens are not part of this
 * build.
 */
abstract class BaseVideoGlanceActivity : BaseActivity() {
    /** The model of the video that the screen shows. */
    open fun viewModel(): VideoGlanceViewModel = ViewModelProvider(this)[VideoGlanceViewModel::class.java]
}

/**
 * The screen that shows a video being created (VideoCreatingProgressFragment); the floating
 * controls are hidden while it is started. Not part of this build beyond its type.
 */
abstract class VideoCreatingProgressActivity : BaseActivity()
