/*
 * Plays one recorded video as a preview and lets the user delete it after a confirmation dialog.
 * The view model is shared with the activity. onViewCreated reads the view model's recorderBean,
 * starts playback with prepared, completion and error listeners, then registers a lifecycle
 * observer that resumes, pauses and finally detaches those listeners. The public position field is
 * read and advanced by the timed preview routine.
 */
package com.synerix.android.lib.recorder.ui.glance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.synerix.android.recorder.base.BaseFragment
import com.synerix.android.recorder.base.ConfirmDialogFragment
import databinding.LayoutVideoGlanceSingleBinding
import playback.VideoCompletionListener
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class SingleVideoGlanceFragment : BaseFragment() {

    companion object {

        /**
         * Adds the confirm dialog in a fresh activity transaction. On confirm, the dialog's
         * activity is passed to the view model's delete handler.
         */
        fun showDeleteConfirmDialog(fragment: SingleVideoGlanceFragment) {
            val transaction =
                fragment.requireActivity().supportFragmentManager.beginTransaction()
            val dialog = ConfirmDialogFragment().apply {
                type = "video"
                onConfirm = {
                    fragment.viewModel.onDeleteBtnClicked(requireActivity())
                }
            }
            // commitAllowingStateLoss lets the dialog be added even after the activity saved its
            // state; the dialog is then not restored.
            transaction.add(dialog, "confirm_dialog").commitAllowingStateLoss()
        }
    }

    /**
     * This is the playback point in milliseconds, clamped to the duration and advanced in 50 ms
     * steps by playVideoProgress.
     */
    var position: Int = 0

    private lateinit var binding: LayoutVideoGlanceSingleBinding

    val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(VideoGlanceViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.layout_video_glance_single,
                container,
                false,
                null
            )
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a recorder bean nothing plays and the delete button gets no click listener.
        val recorderBean = viewModel.recorderBean ?: return
        val video = recorderBean.uri
        binding.videoView.let {
            try {
                it.setVideoURI(video)
                it.setOnPreparedListener(
                    VideoPreparedListener(
                        fragment = this,
                        view = it, videoView = it
                    )
                )
                it.setOnCompletionListener(
                    VideoCompletionListener(
                        fragment = this, view = it,
                        videoView = it
                    )
                )
                it.setOnErrorListener(VideoErrorListener)
                it.start()

                // The observer is added only after start returns. If any call above throws, it is
                // not registered and the exception is reported to Crashlytics instead.
                val videoViewLifecycleObserver = VideoViewLifecycleObserver(it)
                this.lifecycle.addObserver(videoViewLifecycleObserver)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        binding.deleteButton.setOnClickListener {
            showDeleteConfirmDialog(this)
        }
    }
}
