package com.synerix.android.screen.recorder.ui.settings.guide

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** What the show-touches guide says: its title and the text of its second step. */
class TouchGuideState(val title: String, val subtitle: String)

/** The show-touches guide's model; its layout reads [state] when bound. */
class TouchGuideModel(app: Application) : AndroidViewModel(app) {
    @JvmField
    val state = MutableLiveData(
        TouchGuideState(app.getString(R.string.vidma_touch_guide_title), app.getString(R.string.vidma_touch_guide_step_two))
    )
}
