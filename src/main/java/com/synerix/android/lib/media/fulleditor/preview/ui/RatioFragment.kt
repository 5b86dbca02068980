/*
 * Sets up the ratio board on a CropModel bound to crop_fragment. It loads the edit's current
 * canvas ratio into the model and puts the shared edit into the RATIO state on the preview. Each
 * ratio picked afterwards is written into the global params, and the edit state then redraws the
 * preview.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import app.databinding.CropBinding
import com.synerix.android.lib.media.fulleditor.preview.manager.MediaAction
import com.synerix.android.lib.media.fulleditor.preview.model.CropModel
import edit.preview.MediaEditState
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The canvas ratio board: a ratio picked on it frames the whole edit on the preview (RatioState);
 * save keeps it (FragmentClickListener), cancel puts the earlier one back (EditClickListener).
 */
class RatioFragment : BaseEditFragment() {
    private val ratioModel: CropModel by viewModels()

    lateinit var binding: CropBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.crop_fragment, container, false)
        binding.setModel(ratioModel)
        // The model also keeps the binding, so it can reach the board's views directly.
        ratioModel.binding = binding
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = mainModel.videoEdit.editStore.globalParams
        ratioModel.setCropType(params.canvasRatioType)
        viewRef?.get()?.let {
            mainModel.videoEdit.setEditState(MediaAction.RATIO)
            mainModel.videoEdit.attachView(it, mainModel)
        }
        // Each event carries the picked type, and an event with null content is skipped. Otherwise
        // the ratio is stored in the global params, and the edit's current state redraws the
        // player with it.
        ratioModel.cropTypeLiveData.observe(viewLifecycleOwner) { event ->
            val type = event?.getContent() ?: return@observe
            params.canvasRatioType = type
            val state = mainModel.videoEdit.editState as MediaEditState?
            viewRef?.get()?.let { state?.onEditStateChanged(it, mainModel) }
        }
        binding.cancelButton.setOnClickListener(EditClickListener(this, 5))
        binding.confirmButton.setOnClickListener(FragmentClickListener(this, 3))
        // Play toggles the preview through the main model, as it does on the crop board.
        binding.playButton.setOnClickListener { mainModel.onPlayClick(it) }
    }
}
