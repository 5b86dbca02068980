/*
 * Sets up the duration board. It binds an EditViewModel to the preview_control layout and seeds
 * the bar and label from the selected clip's current length. It then puts the shared edit into the
 * DURATION state on the preview and wires save and cancel.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import app.databinding.PreviewControlBinding
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.preview.manager.MediaAction
import com.synerix.android.lib.media.fulleditor.preview.model.EditViewModel
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.util.Locale

/**
 * The duration board of a photo clip: the bar sets 1 s and up in steps (DurationSeekListener),
 * shown on the board and on the preview (DurationState); save keeps it (EditClickListener),
 * cancel undoes it.
 */
class DurationFragment : BaseEditFragment() {
    val editViewModel: EditViewModel by viewModels()

    val modelLazy = lazy { mainModel }

    lateinit var binding: PreviewControlBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.preview_control, container, false)
        editViewModel.editMainModel = mainModel
        binding.setPreviewModel(editViewModel)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val source = mediaSource ?: return
        // maxDuration is the clip's length in ms as an Int, and the label shows it in seconds with
        // one decimal, so 3000 ms reads "3.0s".
        editViewModel.maxDuration = source.duration.toInt()
        editViewModel.infoText.set(String.format(Locale.US, "%.1fs", editViewModel.maxDuration / 1E3f))
        viewRef?.get()?.let {
            mainModel.videoEdit.setEditState(MediaAction.DURATION)
            mainModel.videoEdit.attachView(it, mainModel)
        }
        // The bar counts steps of defaultRotation ms above a 1000 ms floor, with integer division
        // truncating. With a step of 500, a 3000 ms clip puts the bar at (3000 - 1000) / 500 = 4.
        binding.seekBar.progress = (editViewModel.maxDuration - 1000) / editViewModel.defaultRotation
        binding.seekBar.setOnSeekBarChangeListener(DurationSeekListener(this))
        view.requireViewById<View>(R.id.save).setOnClickListener(EditClickListener(this, 1))
        // Cancel binds the player again with bindView, not the attachView used at setup, and
        // navigates back to the EDIT board without going through save.
        view.requireViewById<View>(R.id.cancel).setOnClickListener {
            viewRef?.get()?.let { player -> mainModel.videoEdit.bindView(player, mainModel) }
            controller?.navigate(EditFragmentId.EDIT, null)
        }
    }
}
