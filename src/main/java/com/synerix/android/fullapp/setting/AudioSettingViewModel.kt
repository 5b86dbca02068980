/*
 * The volume test runs on one SoundPool, made on the first test. toggleVolumeTest loads the two
 * samples into it, with SoundLoadListener set to hear their loads. stopSounds stops the streams
 * listed in streamIds, and onCleared releases the pool. isPlaying reads mockAudioState, so a
 * toggle while it is Start stops the test and sets Idle.
 */
package com.synerix.android.fullapp.setting

import android.app.Activity
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.app.SimpleAudioSource
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * State of the audio settings screen: the audio source (stored in SettingsPref, where the
 * recorder reads it), the volume texts, and the volume test that plays a voice and an app-sound
 * sample at the stored volumes.
 */
class AudioSettingViewModel : ViewModel() {

    enum class MockAudioState { Idle, Start }

    /**
     * Read once when the model is made; selectSource keeps it in step with what it stores.
     */
    val audioSource = MutableLiveData(SettingsPref.getAudioSource())

    /** Internal audio (playback capture) needs Android 10. */
    val internalAudioSupported = MutableLiveData(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
    val micIndicatorVisible = MutableLiveData(false)
    val internalIndicatorVisible = MutableLiveData(false)
    val hideVolumeAdjust = MutableLiveData(false)
    val mockAudioState = MutableLiveData(MockAudioState.Idle)
    val playEnabled = MutableLiveData(true)
    val micVolumeText = MutableLiveData("${AppPrefs.getMicVolume()}%")
    val internalVolumeText = MutableLiveData("${AppPrefs.getSoundVolume()}%")

    var soundPool: SoundPool? = null
    var loadedCount = 0
    /**
     * Ids from load in the order voice, then sound; cleared before each test so they name only the
     * current pair.
     */
    val sampleIds = ArrayList<Int>()

    /** Playing stream of each loaded sample. */
    val streamIds = HashMap<Int, Int>()

    fun selectSource(source: SimpleAudioSource) {
        // Stores the source's index under audio_source, then sets the LiveData so the bound views
        // follow.
        SettingsPref.prefs.edit { putInt("audio_source", source.index) }
        audioSource.value = source
    }

    fun isPlaying() = mockAudioState.value == MockAudioState.Start

    fun toggleVolumeTest(view: View) {
        if (isPlaying()) {
            stopSounds()
            mockAudioState.value = MockAudioState.Idle
            return
        }
        // Two streams, so the voice and app-sound samples can play at once.
        val pool = soundPool ?: SoundPool.Builder().setMaxStreams(2)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
            .build().also {
                soundPool = it
            }
        pool.setOnLoadCompleteListener(SoundLoadListener(view, this, view.context))
        // Once the button leaves its window, the pool's load listener is dropped, so a load that
        // ends later reaches no detached view; the watcher also removes itself.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                pool.setOnLoadCompleteListener(null)
            }
        })
        // Disabled while the samples load, so a second tap cannot start another load.
        view.isEnabled = false
        sampleIds.clear()
        sampleIds.add(pool.load(view.context, R.raw.audio_test_voice, 1))
        sampleIds.add(pool.load(view.context, R.raw.audio_test_sound, 1))
    }

    fun stopSounds() {
        // With no pool yet, nothing is stopped; the map is cleared either way.
        streamIds.values.forEach { soundPool?.stop(it) }
        streamIds.clear()
    }

    fun showRecordingWarning(activity: Activity) {
        Toast.makeText(activity, R.string.vidma_modify_config_warning, Toast.LENGTH_SHORT).show()
    }

    override fun onCleared() {
        stopSounds()
        soundPool?.release()
        soundPool = null
    }
}
