package com.synerix.android.lib.media.fulleditor.preview.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import app.databinding.SpeedControlBinding
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.preview.manager.MediaAction
import com.synerix.android.lib.media.fulleditor.preview.model.EditViewModel
import com.synerix.android.lib.media.fulleditor.preview.model.PlaybackSpeedViewModel
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The speed board of the selected clip: the bar sets 0.5x to 2x (SpeedSeekBarListener), which the
 * preview plays at once (SpeedState); save keeps it (EditClickListener), cancel undoes it.
 */
class SpeedFragment : BaseEditFragment() {
    val speedViewModel: PlaybackSpeedViewModel by viewModels()

    /** The board's own values: the clip's length, which save keeps. */
    val editViewModel: EditViewModel by viewModels()

    val modelLazy = lazy { mainModel }

    var binding: SpeedControlBinding? = null

    /** The clip whose speed the bar sets. */
    @JvmField
    var dataSource: MediaSourceData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DataBindingUtil.inflate<SpeedControlBinding>(inflater, R.layout.speed_control, container, false)
        speedViewModel.editMainModel = mainModel
        b.setSpeedModel(speedViewModel)
        b.lifecycleOwner = viewLifecycleOwner
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataSource = mediaSource
        val source = mediaSource ?: return
        editViewModel.maxDuration = source.duration.toInt()
        viewRef?.get()?.let {
            mainModel.videoEdit.setEditState(MediaAction.SPEED)
            mainModel.videoEdit.attachView(it, mainModel)
        }
        view.post(SpeedProgressRunnable(this, source.speed))
        view.requireViewById<View>(R.id.save).setOnClickListener(EditClickListener(this, 6))
        view.requireViewById<View>(R.id.cancel).setOnClickListener {
            viewRef?.get()?.let { player -> mainModel.videoEdit.bindView(player, mainModel) }
            controller?.navigate(EditFragmentId.EDIT, null)
        }
    }

    companion object {
        /** The bar's position at 1x: (1 - 0.5) / 0.01. */
        @JvmField
        val defaultProgress = 50
    }
}
