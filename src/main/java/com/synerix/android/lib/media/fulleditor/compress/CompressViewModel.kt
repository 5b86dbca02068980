/*
 * Keeps the state behind the compress screen, where the seek bar's progress is an index into
 * resolutions rather than a pixel height. minIndex is the lowest index the user may pick:
 * clampProgress pushes the bar back up to it, colorFor greys out the labels below it, and
 * setResolution uses it to decide compressEnabled. formatResolution turns the current index back
 * into a label. The LiveData and observable fields are read by data binding.
 */
package com.synerix.android.lib.media.fulleditor.compress

import android.widget.SeekBar
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synerix.android.recorder.storage.media.MediaVideo

class CompressViewModel : ViewModel() {
    var video: MediaVideo? = null
    var minIndex: Int = 0
    var videoDuration: Int = 0
    @Volatile
    var lastUpdate: Long = 0

    /**
     * Ordered from highest to lowest, so a larger index means a smaller output; progressMax is the
     * last index, 5.
     */
    val resolutions: IntArray = intArrayOf(1080, 720, 540, 480, 360, 240)
    @JvmField
    var selectedColor: Int = -0x1000000
    var normalColor: Int = -0xbbbbbc
    var disabledColor: Int = -0x777778
    var currentResolution: Int = 0

    @JvmField
    val titleText: MutableLiveData<String> = MutableLiveData("")
    val sizeText: MutableLiveData<String> = MutableLiveData("")
    val durationText: MutableLiveData<String> = MutableLiveData("")
    val progressMin: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField
    val progressMax: MutableLiveData<Int> = MutableLiveData(resolutions.size - 1)
    @JvmField
    val progress: MutableLiveData<Int> = MutableLiveData(0)
    val compressEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
    val isCompressing: ObservableBoolean = ObservableBoolean(false)
    val sizeHint: ObservableField<String> = ObservableField("")

    // Read by the screen's binding (CompressItemBinding): the name and detail texts, the text
    // under the bar with the ad icon at its start while showAd holds, and the pro badge.
    @JvmField
    val name: MutableLiveData<String> = MutableLiveData("")
    @JvmField
    val detail: MutableLiveData<String> = MutableLiveData("")
    @JvmField
    val subtitle: ObservableField<String> = ObservableField("")
    @JvmField
    val showAd: ObservableBoolean = ObservableBoolean(false)
    @JvmField
    val isPro: MutableLiveData<Boolean> = MutableLiveData(false)

    init {
        // Starts at the first entry, 1080, no matter what minIndex is later set to.
        currentResolution = resolutions[0]
    }

    fun setResolution(resolution: Int) {
        progress.value = resolution

        // Compression stays possible while the video is more than 50 above the chosen resolution.
        val durationBelow = videoDuration > resolutions[resolution] + 50
        // Any index above minIndex is always allowed: with minIndex 1, index 2 (540) enables
        // compression. At index minIndex itself, say 1 (720), it stays enabled only if
        // videoDuration exceeds 770.
        compressEnabled.value = resolution > minIndex || durationBelow
    }

    fun formatResolution(): String {
        return try {
            "${resolutions[progress.value!!]}P" }
        catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun colorFor(index: Int): Int {
        val cur = progress.value
        // The selected check comes first, so the chosen index is drawn selected even if it lies
        // below minIndex.
        return if (cur != null && cur == index) selectedColor else if (minIndex > index) disabledColor else normalColor
    }

    fun clampProgress(seekBar: SeekBar) {
        var targetProgress = seekBar.progress
        if (targetProgress < minIndex) {
            targetProgress = minIndex
        }
        // Only writes when the value changes, so a bar already at or above minIndex is left alone.
        if (targetProgress != seekBar.progress) {
            seekBar.progress = targetProgress
        }
    }
}
