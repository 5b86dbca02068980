/*
 * Shows a horizontal strip of filter preview tiles for the media being edited and highlights the
 * tile that matches the current media source's filter. onViewCreated reads the media source from
 * the edit view model, switches the media manager to filter mode, wires the buttons and installs
 * FilterAdapter. Each bind maps the source's FilterType to a tile, colours its label, loads its
 * rounded preview with Glide and attaches a click listener. The strip shows a new filter or radio
 * state only after refreshFilter re-reads the source and rebinds every tile.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.media.editor.bean.FilterType
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.manager.MediaAction
import com.synerix.android.lib.media.fulleditor.preview.selector.VideoSelectorFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import databinding.FilterFragmentBinding
import databinding.ItemMediaFilterSubviewBinding
import listener.FilterClickListener
import listener.FragmentClickListener
import com.bumptech.glide.load.resource.bitmap.CenterCrop as i_2
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as v_2

class FilterFragment : BaseEditFragment() {

    /**
     * Pairs each filter tile with its label text and preview drawable. Only the non-ORIGINAL tiles
     * show resName; ORIGINAL shows a localized string instead.
     */
    enum class FilterResType(val resName: String, @DrawableRes val resourceId: Int) {
        ORIGINAL("Original", R.drawable.edit_filter_preview_original),
        BW1("BW1", R.drawable.edit_filter_preview_bw1),
        BW2("BW2", R.drawable.edit_filter_preview_bw2),
        BW3("BW3", R.drawable.edit_filter_preview_bw3),
        F1("F1", R.drawable.edit_filter_preview_f1),
        F2("F2", R.drawable.edit_filter_preview_f2),
        F3("F3", R.drawable.edit_filter_preview_f3),
        F4("F4", R.drawable.edit_filter_preview_f4),
        F5("F5", R.drawable.edit_filter_preview_f5),
        F6("F6", R.drawable.edit_filter_preview_f6)
    }

    private var binding: FilterFragmentBinding? = null

    /**
     * 4dp converted to pixels and resolved on first use, once resources are available. It serves
     * both as the gap between tiles and as the corner radius of the previews.
     */
    private val itemViewItemSpace by lazy {
        resources.getDimensionPixelSize(R.dimen.dp_4)
    }

    /**
     * Adapter positions follow this order, not the enum's order: the F filters come before the BW
     * ones, so position 1 is F1 and position 7 is BW1.
     */
    private val filterPreviewList by lazy {
        listOf(
            FilterResType.ORIGINAL,
            FilterResType.F1,
            FilterResType.F2,
            FilterResType.F3,
            FilterResType.F4,
            FilterResType.F5,
            FilterResType.F6,
            FilterResType.BW1,
            FilterResType.BW2,
            FilterResType.BW3,
        )
    }

    private class FilterItemHolder(val binding: ItemMediaFilterSubviewBinding) :
        RecyclerView.ViewHolder(binding.root)

    private inner class FilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return filterPreviewList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as FilterItemHolder
            val item = filterPreviewList[position]
            mediaSource?.run {
                // Any FilterType without a matching tile falls back to ORIGINAL, so the Original
                // tile is highlighted. For example, filter F3 selects the tile at position 3.
                val current = when (filter) {
                    FilterType.ORIGINAL -> FilterResType.ORIGINAL
                    FilterType.BW1 -> FilterResType.BW1
                    FilterType.BW2 -> FilterResType.BW2
                    FilterType.BW3 -> FilterResType.BW3
                    FilterType.F1 -> FilterResType.F1
                    FilterType.F2 -> FilterResType.F2
                    FilterType.F3 -> FilterResType.F3
                    FilterType.F4 -> FilterResType.F4
                    FilterType.F5 -> FilterResType.F5
                    FilterType.F6 -> FilterResType.F6
                    else -> FilterResType.ORIGINAL
                }

                val selected = item == current
                itemHolder.binding.filterImage.isSelected = selected
                // Scrolling each time the selected tile is bound keeps the current choice in view
                // after refreshFilter rebinds the list.
                if (selected) {
                    binding?.filterList?.scrollToPosition(position)
                }
                // When there is no context, the label falls back to plain white.
                itemHolder.binding.filterName.setTextColor(
                    context?.resources?.getColor(if (selected) R.color.themeColor else R.color.white)
                        ?: Color.WHITE
                )
            }

            if (item == FilterResType.ORIGINAL) {
                itemHolder.binding.filterName.text = getString(R.string.vidma_edit_filter_original)
            } else {
                itemHolder.binding.filterName.text = item.resName
            }
            // Cropping runs before rounding, so the corners are cut on the final tile bounds.
            Glide.with(itemHolder.binding.filterImage.context).load(item.resourceId)
                .apply(
                    RequestOptions().transform(MultiTransformation<Bitmap>(i_2(), v_2(itemViewItemSpace)))
                )
                .into(itemHolder.binding.filterImage)

            //setOnClickListener
            itemHolder.binding.root.setOnClickListener(FilterClickListener(this@FilterFragment, item))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return FilterItemHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.item_media_filter_subview,
                    parent,
                    false
                )
            )
        }
    }

    private fun updateRadioIcon() {
        // A radio value that has not been set yet counts as off.
        val isCompare = editViewModel().radioChecked.value ?: false
        val drawable = if (isCompare) {
            R.drawable.radio_on
        } else {
            R.drawable.radio_off
        }
        binding?.radioIcon?.setImageResource(drawable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<FilterFragmentBinding>(
            inflater,
            R.layout.filter_fragment,
            container,
            false
        ).also {
            // Lets LiveData bound in the layout follow the fragment's lifecycle.
            it.lifecycleOwner = this
        }

        return binding!!.root
    }

    /** The filter choice and the apply-to-all radio are shown again. */
    fun refreshFilter() {
        // The source is read again first, so the rebind compares each tile with the current
        // filter.
        mediaSource = editViewModel().currentMediaSource()
        updateRadioIcon()
        binding?.filterList?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mediaView = mediaViewRef?.get()
        // The media manager is put into filter mode and then attached only while a media view is
        // still referenced.
        mediaView?.also {
            editViewModel().mediaManager.setMediaAction(MediaAction.FILTER)
            editViewModel().mediaManager.attachView(it, editViewModel())
        }

        // This is set before the adapter is installed, so the first bind can mark the selected
        // tile.
        mediaSource = editViewModel().currentMediaSource()
        binding?.cancelButton?.setOnClickListener(FragmentClickListener(this,2))
        binding?.confirmButton?.setOnClickListener(FilterClickListener(this, FilterClickListener.ACTION_APPLY))
        // The apply button and the whole radio row share the same toggle action.
        binding?.applyButton?.setOnClickListener(FilterClickListener(this, FilterClickListener.ACTION_TOGGLE))
        binding?.radioLayout?.setOnClickListener(FilterClickListener(this, FilterClickListener.ACTION_TOGGLE))
        val adapter = FilterAdapter()
        binding?.filterList?.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // Spacing is added only while the list holds at most one decoration, so running this
            // again on the same list does not keep stacking gaps.
            if (itemDecorationCount <= 1) {
                addItemDecoration(VideoSelectorFragment.SpacingDecoration(itemViewItemSpace))
            }
            this.adapter = adapter
        }

        // Draws the radio icon once from the view model's current value.
        updateRadioIcon()

        // Hands the model's action state and the apply button to the base class's binding helper.
        bindStateToView(editViewModel().actionState, binding?.applyButton)
    }
}
