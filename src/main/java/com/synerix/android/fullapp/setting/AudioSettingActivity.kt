package com.synerix.android.fullapp.setting

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.ui.audiosetting.AudioSettingBinding
import capture.state.StateUtils.isActive
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.app.SimpleAudioSource
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The audio settings screen: picks the audio source (mic, internal, both, mute) and the app-sound
 * volume, and plays a volume test. Nothing changes while a recording runs.
 */
class AudioSettingActivity : BaseActivity() {
    lateinit var binding: AudioSettingBinding
    val viewModel by lazy { ViewModelProvider(this).get(AudioSettingViewModel::class.java) }

    /** Whether the current drag of the volume bar may change the volume (VolumeSeekListener). */
    var isVolumeAdjustable = false

    /** The volume bar's progress when a drag started during a recording, restored while it lasts. */
    var lastVolumeProgress = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.audio_setting)
        binding.lifecycleOwner = this
        binding.setViewModel(viewModel)
        setActivityTitle(getString(R.string.audio))
        binding.rlMic.setOnClickListener { select(SimpleAudioSource.MIC) }
        binding.rlInternal.setOnClickListener { select(SimpleAudioSource.INTERNAL) }
        binding.rlMicInternal.setOnClickListener { select(SimpleAudioSource.MIC_AND_INTERNAL) }
        binding.rlMute.setOnClickListener { select(SimpleAudioSource.MUTE) }
        binding.sbInternalVolume.progress = AppPrefs.getSoundVolume()
        binding.sbInternalVolume.setOnSeekBarChangeListener(VolumeSeekListener(this))
    }

    private fun select(source: SimpleAudioSource) {
        if (ScreenRecorder.recordState.isActive()) {
            viewModel.showRecordingWarning(this)
            return
        }
        viewModel.selectSource(source)
    }

    override fun onStop() {
        super.onStop()
        if (viewModel.isPlaying()) {
            viewModel.stopSounds()
            viewModel.mockAudioState.value = AudioSettingViewModel.MockAudioState.Idle
        }
    }
}
