package com.synerix.android.screen.recorder.ui.settings

import android.content.Context
import androidx.core.content.edit
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synerix.android.lib.recorder.config.VideoFPS
import com.synerix.android.lib.recorder.config.VideoResolution
import com.synerix.android.recorder.base.config.VideoQualityMode
import event.EventValue
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * State of the video settings screen: the chosen resolution, quality and frame rate, their labels
 * and a one-line summary. The values live in SettingsPref, where the recorder reads them.
 */
class VideoSettingViewModel : ViewModel() {
    var resolutionOptions: Array<String>? = null
    var qualityOptions: Array<String>? = null
    var fpsOptions: Array<String>? = null

    var resolution: VideoResolution = SettingsPref.getResolution()
    var qualityMode: VideoQualityMode = SettingsPref.getQualityMode()
    var fps: VideoFPS = SettingsPref.getFps()

    /** The output size (width to height) for the chosen resolution, once it is picked. */
    var resolutionSize: Pair<Int, Int>? = null

    val resolutionLabel = ObservableField<String>()
    val qualityLabel = ObservableField<String>()
    val fpsLabel = ObservableField<String>()
    val summary = ObservableField<String>()

    /** Posted after each change is applied. */
    val settingEvent = MutableLiveData<EventValue<String>>()

    fun updateSummary(context: Context) {
        summary.set(context.getString(R.string.vidma_video_setting_summary, resolution.label, qualityLabel.get() ?: qualityMode.model, fps.fps))
    }

    /** Stores the chosen values, so the next recording uses them. */
    fun applyChanges(context: Context) {
        SettingsPref.prefs.edit {
            putString("resolution", resolution.label)
            putString("quality_mode", qualityMode.model)
            putString("fps", fps.fps.toString())
        }
        settingEvent.value = EventValue("video_setting")
    }
}
