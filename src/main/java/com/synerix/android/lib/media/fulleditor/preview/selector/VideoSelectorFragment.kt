/*
 * Shows loaded media as a two-column staggered grid to pick from, backed by the hosting activity's
 * MediaSelectorViewModel. On view creation it observes the list, then starts a load shaped by the
 * intent's media_type extra. Each arriving list rebuilds the grid. MediaAdapter binds items from
 * the current list and hands taps to ItemClickListener, which changes the selection and asks for
 * rows to rebind.
 */
package com.synerix.android.lib.media.fulleditor.preview.selector

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.recorder.base.BaseFragment
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import app.databinding.ImageSelectorBinding
import app.databinding.MediaItemBinding
import java.text.DecimalFormat
import java.text.NumberFormat
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class VideoSelectorFragment : BaseFragment() {

    companion object {
        const val ITEM_VIEW_TYPE = 0
    }

    lateinit var mBinding: ImageSelectorBinding
    /**
     * Scoped to the activity, so the hosting screen gets the same instance and sees the same list
     * and selection.
     */
    private val mVideoViewModel by lazy {
        ViewModelProvider(requireActivity())[MediaSelectorViewModel::class.java]
    }

    /**
     * This is null when there is no activity or no such extra, and a null type takes the
     * multi-select paths.
     */
    val mediaType by lazy {
        activity?.intent?.getSerializableExtra("media_type")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_video_image_selector, container, false
        )
        mBinding.selectorModel = mVideoViewModel
        mBinding.lifecycleOwner = activity
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mVideoViewModel.mediaList.observe(viewLifecycleOwner, FunctionObserver {
            mBinding.emptyImage.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            with(mBinding) {
                recyclerView.run {
                    // This block runs on every list emission, so the grid, its adapter and its
                    // padding are set up again each time and every item rebinds from the view
                    // model's current list.
                    layoutManager =
                        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    adapter = MediaAdapter(mVideoViewModel)
                    val gridSpace =
                        requireContext().resources.getDimensionPixelSize(R.dimen.half_grid_space)
                    setPadding(gridSpace, gridSpace, gridSpace, gridSpace)
                    // Decorations are not cleared when the block reruns, so this guard stops
                    // offsets from stacking. Padding and decoration are both gridSpace, so
                    // neighbours sit 2 × gridSpace apart and edge items also sit 2 × gridSpace
                    // from the edge.
                    if (itemDecorationCount == 0) addItemDecoration(SpacingDecoration(gridSpace))
                    // Without an animator, the notifyItemChanged calls redraw rows with no change
                    // animation.
                    itemAnimator = null
                }
            }
        })
        val selectable = mediaType != MediaType.MP3 && mediaType != MediaType.GIF
        val isGifOrMp3 = mediaType == MediaType.MP3 || mediaType == MediaType.GIF
        // This runs on every view creation, so a recreated view starts a fresh load that replaces
        // the list.
        mVideoViewModel.loadAllMediaSource(requireContext(), isGifOrMp3, selectable)
    }

    class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.run {
                top = spacing
                left = spacing
                right = spacing
                bottom = spacing
            }
        }
    }

    inner class MediaAdapter(private val mVideoViewModel: MediaSelectorViewModel) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Zero until the first list is posted.
         */
        override fun getItemCount(): Int = mVideoViewModel.mediaList.value?.size ?: 0
        override fun getItemViewType(position: Int): Int {
            return ITEM_VIEW_TYPE
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as MediaViewHolder).let {
                val list = mVideoViewModel.mediaList.value
                val mediaWrapperContract = list?.get(position)
                if (mediaWrapperContract != null) {
                    with(it.binding) {
                        // Variable ids 20 and 23 of the item layout: the media item and its selector model.
                        setVariable(20, mediaWrapperContract)
                        setVariable(23, it.viewModel)
                        executePendingBindings()
                        (mediaWrapperContract as? MediaVideoWrapper)?.let { media ->
                            val numberFormat: NumberFormat = DecimalFormat("#00")
                            // Integer division drops the remainder: 125000 gives 125, shown as
                            // 02:05. "#00" pads to two digits but shows 100 or more minutes in
                            // full.
                            val second = media.video.duration / 1000
                            val (minuteStr, secondStr) = Pair(
                                numberFormat.format(second / 60),
                                numberFormat.format(second % 60)
                            )
                            durationText.text = "$minuteStr:$secondStr"
                        }
                        // Multi-select items show their 1-based place in selectedIndexes, so the
                        // first id shows 1, and unselected items are cleared. For GIF and MP3 the
                        // label is not set here.
                        if (mediaType != MediaType.GIF && mediaType != MediaType.MP3) {
                            if (it.viewModel.isSelected(mediaWrapperContract)) {
                                val mediaIndexInContainer =
                                    it.viewModel.selectedIndexes.indexOf(mediaWrapperContract.uniqueId())
                                labelText.text =
                                    if (mediaIndexInContainer >= 0) (mediaIndexInContainer + 1).toString() else ""
                            } else {
                                labelText.text = null
                            }
                        }
                    }
                    // Each rebind replaces the listener with one holding the current position.
                    val clickListener =
                        ItemClickListener(it, this@VideoSelectorFragment, position)
                    it.binding.root.setOnClickListener(clickListener)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MediaViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.item_video_image_selector,
                    parent,
                    false
                ), mVideoViewModel
            )
        }
    }

    /**
     * ItemClickListener reads the item's media and selector model back from this binding.
     */
    inner class MediaViewHolder(
        val binding: MediaItemBinding,
        val viewModel: MediaSelectorViewModel
    ) : RecyclerView.ViewHolder(binding.root)
}
