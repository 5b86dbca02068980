/*
 * Shows a horizontal strip of video thumbnails from the glance view model, with spacer entries
 * drawn as thin empty gaps. The fragment inflates a data-bound layout and hands it the shared view
 * model. Once the view exists, it builds the adapter and submits the list a single time. The
 * adapter gives each item one of two view types. Spacers get a bare Space, and other items get a
 * bound row that loads a thumbnail with Glide and opens the item on click.
 */
package com.synerix.android.lib.recorder.ui.glance

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.synerix.android.recorder.base.BaseFragment
import databinding.LayoutVideoGlanceItemBinding
import databinding.LayoutVideoGlanceMultiBinding
import imagetransform.ImageTransformation as ThumbnailTransformation
import video.glance.VideoGlanceModel as GlanceItem
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import kotlin.math.roundToInt

class MultiVideoGlanceFragment : BaseFragment() {

    private lateinit var binding: LayoutVideoGlanceMultiBinding

    /**
     * The view model is scoped to the activity, so this fragment and SingleVideoGlanceFragment get
     * the same instance and the same video list.
     */
    private val viewModel by lazy {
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
                R.layout.layout_video_glance_multi,
                container,
                false,
                null
            )
        // The layout's bound expressions need a lifecycle owner so observable values refresh while
        // this fragment is alive.
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = viewModel.videos
        // An empty list leaves the recycler without a layout manager or adapter, so nothing is
        // drawn.
        if (list.isEmpty()) {
            return
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(view.context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        val glanceAdapter = GlanceAdapter()
        binding.recyclerView.adapter = glanceAdapter
        glanceAdapter.submitList(list)
    }

    /**
     * The shared DIFF_CALLBACK is cast to the item type so ListAdapter can diff old and new lists.
     */
    inner class GlanceAdapter :
        ListAdapter<GlanceItem, RecyclerView.ViewHolder>(@Suppress("UNCHECKED_CAST") (GlanceItem.DIFF_CALLBACK as DiffUtil.ItemCallback<GlanceItem>)) {

        /**
         * Type 1 marks a spacer and type 0 a thumbnail, and onCreateViewHolder branches on the
         * same numbers.
         */
        override fun getItemViewType(position: Int): Int {
            return if (getItem(position).isSpacer) 1 else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Spacer holders are skipped because a Space has nothing to bind.
            if (holder is ItemViewHolder) {
                val item = getItem(position)
                // thumbnail(0.4f) first shows a copy at 40% of full size while the full image
                // loads, and the transformation applies to what is displayed.
                Glide.with(holder.binding.thumbnail)
                    .load(item.video.uri)
                    .thumbnail(0.4f)
                    .transform(ThumbnailTransformation())
                    .into(holder.binding.thumbnail)

                // A new listener is set on every bind, so a recycled row always opens the item it
                // currently shows; the last argument is always 0.
                holder.binding.root.setOnClickListener(
                    GlanceClickListener(video = item, this@MultiVideoGlanceFragment, 0)
                )
            }
        }

        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                val space = Space(parent.context)
                // The width is 4 dp converted to pixels, so at density 2.75 it is 11.0 and rounds
                // to 11 px. A height of 0 makes the gap take no vertical space.
                val spaceWidth = 4 * resources.displayMetrics.density
                space.layoutParams = RecyclerView.LayoutParams(spaceWidth.roundToInt(), 0)
                return SpacerViewHolder(space)
            }
            val itemBinding: LayoutVideoGlanceItemBinding =
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.layout_video_glance_item,
                    parent,
                    false,
                    null
                )
            return ItemViewHolder(itemBinding)
        }
    }

    /**
     * This holder only wraps the Space and binds no data.
     */
    inner class SpacerViewHolder(space: Space) : RecyclerView.ViewHolder(space)

    inner class ItemViewHolder(val binding: LayoutVideoGlanceItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
