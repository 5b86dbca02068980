/*
 * Runs the trim board, where a clip's range is chosen on a range bar over a thumbnail timeline.
 * When the view is created, the fragment attaches the player to the media manager in trim mode,
 * wires the buttons and posts `trimStatus`. Each `trimStatus` value resets the range bar to the
 * whole clip and registers a one-shot layout listener. That listener then fills the timeline from
 * the thumbnail cache or starts a load. `trimListener` stays on `trimViewModel` only between
 * resume and pause.
 */
package com.synerix.android.lib.media.fulleditor.trim

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.synerix.android.fullapp.setting.ClickHandler
import com.synerix.android.lib.media.editor.ui.ThumbnailViewModel
import com.synerix.android.lib.media.fulleditor.convert.ThumbnailCallback
import com.synerix.android.lib.media.fulleditor.main.mp3.TrimAdapter
import com.synerix.android.lib.media.fulleditor.preview.manager.MediaAction
import com.synerix.android.lib.media.fulleditor.preview.model.TrimMode
import com.synerix.android.lib.media.fulleditor.preview.ui.BaseEditFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.ViewStateCallback
import com.synerix.android.lib.media.fulleditor.trim.widget.RangeSeekBarContainer
import com.synerix.android.lib.media.fulleditor.subtitle.TrimListener
import databinding.FragmentVideoTrimBinding
import resources.R
import utils.DimenUtils
import viewmodel.EditViewModel
import widget.TimelineView

class VideoTrimFragment : BaseEditFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    companion object {
        val TAG = "EDIT_" + VideoTrimFragment::class.java.simpleName

        /** The board's work is done: the activity observer takes it back to the edit board. */
        const val STATUS_JUST_FINISH = 1

        // Number of 40dp thumbnails that fit between the two 35dp side margins
        private val thumbCount: Int
            get() = Math.ceil(((DimenUtils.screenWidth() - DimenUtils.dp(35F) * 2) * 1.0f / DimenUtils.dp(40F)).toDouble() - 0.2f).toInt()
    }

    /**
     * Both models are scoped to the activity, so other fragments of the same activity share these
     * instances and their thumbnail cache.
     */
    private val editViewModel by activityViewModels<ThumbnailViewModel>()
    private val trimViewModel by activityViewModels<EditViewModel>()

    /**
     * Set in onCreateView; reading it before then throws.
     */
    lateinit var trimBinding: FragmentVideoTrimBinding
    /**
     * Becomes true on each `trimStatus` value and false when cancel, save or keep-sides is tapped.
     */
    private var isReady: Boolean = false
    /**
     * Found in onViewCreated; while it is null, onGlobalLayout does nothing.
     */
    private var timeline: TimelineView? = null
    private val trimListener = TrimListener(this, 1)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment manager attaches the returned root.
        trimBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_trim, null, false, null)
        return trimBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the fragment from the timeline so it gets no callbacks once its view is gone.
        timeline?.changeListener = null
    }

    override fun onGlobalLayout() {
        if (activity == null) return
        val timeline = timeline ?: return
        // Unregisters at once, because global layout fires on every layout pass and the thumbnails
        // should load once per startShimmer call.
        timeline.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val adapter = TrimAdapter(timeline, this)
        timeline.setAdapter(adapter)
        val thumbWidth = DimenUtils.dp(40F)
        val thumbHeight = DimenUtils.dp(60F)
        // For example, if screenWidth is 1080 and dp(35) and dp(40) give 105 and 120: (1080 − 210)
        // / 120 = 7.25, minus 0.2 is 7.05, which rounds up to 8. A fraction below 0.2 adds no
        // extra thumbnail.
        val thumbCount = thumbCount
        val thumbnails = editViewModel.thumbnails[mediaUri]
        // The cache is keyed by `mediaUri`, and it is reused only if its size equals the current
        // count. With 8 cached and 8 needed, the timeline just relays out. If the width now needs
        // 12, they are loaded again.
        if (!thumbnails.isNullOrEmpty() && editViewModel.thumbnails[mediaUri]?.size == thumbCount) {
            timeline.requestLayout()
            return
        }
        // Throws if `mediaUri` is null.
        editViewModel.loadThumbnails(
            requireContext(), mediaUri!!,
            thumbCount, thumbWidth, thumbHeight, ThumbnailCallback(timeline, 1)
        )
    }

    override fun onPause() {
        super.onPause()
        trimViewModel.removeListener(trimListener)
    }

    override fun onResume() {
        super.onResume()
        trimViewModel.addListener(trimListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a positive duration is saved; zero or negative leaves the key unset.
        if (viewModel.duration > 0) {
            outState.putLong("duration", viewModel.duration)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trimViewModel.readyState.value = true
        // The media manager is attached only if the player reference is set and still live.
        playerRef?.get()?.let {
            viewModel.mediaManager.setAction(MediaAction.TRIM_STATE)
            viewModel.mediaManager.attach(it, viewModel)
        }
        viewModel.trimStatus.observe(viewLifecycleOwner) {
            isReady = true
            resetUI()
            startShimmer()
        }
        trimBinding.cancelButton.setOnClickListener {
            isReady = false
            setCurrentPosition(0)
            viewModel.videoState.toNormal()
            updateUIPlay()
            viewModel.trimStatus.value = Unit
        }
        trimBinding.saveButton.setOnClickListener {
            isReady = false
            viewModel.videoState.toNormal()
            viewModel.initViewModel(trimViewModel)
            viewModel.activityObserver.value?.invoke(STATUS_JUST_FINISH)
        }
        trimBinding.removeSidesButton.setOnClickListener {
            isReady = false
        }
        trimBinding.removeMiddleButton.setOnClickListener {
            viewModel.videoState.postInvert()
        }
        trimBinding.playButton.setOnClickListener {
            viewModel.togglePlay()
        }
        // Keeps the play button in step with later changes to `videoState`.
        observeVideoState(viewModel.videoState, trimBinding.playButton)
        // The board's buttons act through the trim listeners, which keep or drop the range on the
        // clip: cancel, save, play from the range, keep the sides, remove the middle.
        trimBinding.cancelButton.setOnClickListener(TrimModeClickListener(this, 0))
        trimBinding.saveButton.setOnClickListener(TrimConfirmClickListener(this, 0))
        trimBinding.playButton.setOnClickListener(TrimConfirmClickListener(this, 1))
        trimBinding.removeSidesButton.setOnClickListener(TrimModeClickListener(this, 1))
        trimBinding.removeMiddleButton.setOnClickListener(ClickHandler(this, 17))
        // Must be set before the layout listener runs, or onGlobalLayout returns without loading
        // thumbnails.
        timeline = view.findViewById(R.id.timeline)
        // The first value drives the observer above, which sets up the range bar and the
        // thumbnails for the first time.
        viewModel.trimStatus.value = Unit
    }

    /** The range bar of the board, over the clip's length. */
    val rangeSeekBar: RangeSeekBarContainer?
        get() = view?.findViewById(R.id.range_seek_bar)

    /** The model that the trim listeners share with the editor screen. */
    fun sharedViewModel() = viewModel

    /** The range bar covers the whole clip again, keeping the sides. */
    fun resetUI() {
        // Falls back to the model's duration when there is no `mediaSource`.
        rangeSeekBar?.duration = mediaSource?.duration ?: viewModel.duration
        // Keeping the sides is the default mode, and the button is selected to match.
        mediaSource?.trimMode = TrimMode.SIDES
        trimBinding.removeSidesButton.isSelected = true
    }

    /** The thumbnails start to load once the board is laid out (onGlobalLayout). */
    fun startShimmer() {
        // Registers again on every call; onGlobalLayout removes the listener after its first run.
        view?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    fun setCurrentPosition(position: Int) {
        // Does nothing when the media view is unset or already collected.
        mediaViewRef?.get()?.seekTo(position.toLong(), false, true)
    }

    /** The play button shows whether the preview plays. */
    fun updateUIPlay() {
        // Applies the current state at once rather than waiting for the next change from
        // `observeVideoState`.
        ViewStateCallback(trimBinding.playButton, 1).invoke(viewModel.videoState.value)
    }

}
