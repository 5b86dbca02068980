/*
 * Crop panel built on BaseEditFragment. It inflates a data-bound layout driven by its own
 * fragment-scoped CropViewModel and switches the shared media manager into crop mode on the
 * player. Its cancel, confirm and play buttons are wired to CropClickListener. It observes the
 * shared crop parameters and the local crop ratio against the crop image view supplied by the host
 * listener. If that view is missing, neither observer is registered. On teardown it hides the crop
 * view and clears the ratio.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import callback.FragmentViewCallback
import com.synerix.android.lib.media.fulleditor.preview.manager.MediaAction
import databinding.CropFragmentBinding
import observer.LambdaObserver
import resources.Layouts
import viewmodel.CropViewModel

class CropFragment : BaseEditFragment() {

    /**
     * This model is scoped to this fragment, unlike the shared viewModel, so its state ends with
     * the panel.
     */
    val cropViewModel: CropViewModel by viewModels()

    lateinit var mBinding: CropFragmentBinding

    val cropModel: CropViewModel get() = cropViewModel

    val logTag: String = "CropFragment"

    var cropListener: CropViewObserver? = null

    val cropObserver: CropViewObserver? get() = cropListener

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mBinding = DataBindingUtil.inflate<CropFragmentBinding>(
            inflater, Layouts.crop_fragment, container, false, null
        ).apply {
            setViewModel(cropViewModel)
            lifecycleOwner = this@CropFragment
        }
        cropViewModel.binding = mBinding
        return mBinding.root
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Crop mode is set and the media reopened only while the player reference is still alive,
        // and the action is set before opening.
        playerRef?.get()?.let { player ->
            viewModel.mediaManager.setMediaAction(MediaAction.CROP_SATE)
            viewModel.mediaManager.openMediaWithCropHandle(player, viewModel)
        }

        // The integer selects which action the shared listener class runs: 0 for cancel, 1 for
        // confirm and 2 for play.
        mBinding.cancelButton.setOnClickListener(CropClickListener(this, 0))

        mBinding.confirmButton.setOnClickListener(CropClickListener(this, 1))

        mBinding.playButton.setOnClickListener(CropClickListener(this, 2))

        // 局部播放状态监听
        observeVideoState(viewModel.videoState, mBinding.playButton)

        // This returns early when there is no listener or crop view, leaving cropListener null and
        // the ratio unobserved.
        val cropView = editListener?.getCropImageView() ?: return
        cropListener = CropViewObserver(this, cropView).also {
            viewModel.cropParams.observe(viewLifecycleOwner, it)
        }

        cropViewModel.cropRatio.observe(
            viewLifecycleOwner,
            LambdaObserver(4, FragmentViewCallback(11, this, cropView))
        )
    }

    final override fun onDestroyView() {
        editListener?.getCropImageView()?.visibility = View.INVISIBLE
        // The fragment-scoped model outlives the view, so resetting the ratio keeps a recreated
        // view from receiving the old value.
        cropViewModel.cropRatio.value = null
        super.onDestroyView()
    }
}
