package com.synerix.android.lib.media.fulleditor.convert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.listener.IGetPlayer
import com.synerix.android.lib.media.fulleditor.trim.widget.RangeSeekBarContainer
import viewmodel.EditViewModel
import java.lang.ref.WeakReference

/**
 * The convert screen's trim board: a range bar over the clip whose range is what is converted. The
 * model's previewRange is set to the whole clip as the board opens; the save reads the picked range
 * from the bar.
 */
class ConvertFragment : Fragment() {
    val editMediaType: String get() = arguments?.getString("edit_media_type") ?: ""
    var rangeSlider: RangeSeekBarContainer? = null
    private val model get() = ViewModelProvider(requireActivity()).get(EditViewModel::class.java)
    val playerReference: WeakReference<ExoMediaView>? get() = (activity as? IGetPlayer)?.let { WeakReference(it.getPlayer()) }
    val mediaSourceData: MediaSourceData? get() = model.mediaEditor.getMediaItemByIndex(0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val bar = RangeSeekBarContainer(inflater.context)
        bar.duration = mediaSourceData?.duration ?: 0L
        model.previewRange.value = 0L..bar.duration
        rangeSlider = bar
        return bar
    }

    /** A GIF is at most GIF_MAX_MS long. */
    fun isGifDurationValid(): Boolean = rangeSlider.let { it == null || it.endRangeTime - it.startRangeTime <= GIF_MAX_MS }

    companion object {
        const val TAG = "ConvertFragment"
        const val GIF_MAX_MS = 30_000L
    }
}
