/*
 * Shows the GIF page's list from the ListAdapter's differ, whose background executor runs each
 * diff on the calling thread. Each item's type is its view type: type 1 gets a data-bound GIF
 * cell, and every other type gets a plain TextView. The selection and the select mode live in
 * fragment.gifViewModel, so the adapter keeps no state of its own.
 */
package com.synerix.android.lib.media.fulleditor.main.gif

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.databinding.GifItemBinding
import com.synerix.android.lib.media.editor.ui.ImageEditActivity
import com.synerix.android.screen.recorder.ui.main.EditMode
import com.synerix.android.screen.recorder.ui.main.MainActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The GIF page's rows: GIFs in a grid (gif_item), the other rows across all columns (the date
 * rows show their date). A long press starts the GIF edit mode; in it a tap selects.
 */
class GifListAdapter(private val fragment: GifTabFragment) : ListAdapter<MediaGifWrapper, RecyclerView.ViewHolder>(
    AsyncDifferConfig.Builder(DIFF).setBackgroundThreadExecutor { it.run() }.build()
) {
    class GifHolder(val binding: GifItemBinding) : RecyclerView.ViewHolder(binding.root)

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    // A value of 1 marks a GIF row; the header, divider, footer and date rows all fall through to
    // RowHolder.
    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val binding = DataBindingUtil.inflate<GifItemBinding>(LayoutInflater.from(parent.context), R.layout.gif_item, parent, false)
            // With the fragment's view lifecycle as owner, the layout's bindings follow the view
            // model while the page's view lives.
            binding.lifecycleOwner = fragment.viewLifecycleOwner
            return GifHolder(binding)
        }
        val text = TextView(parent.context)
        // The params must be the staggered grid's own type so that isFullSpan can stretch the row
        // across every column.
        text.layoutParams = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { isFullSpan = true }
        return RowHolder(text)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is RowHolder) {
            // Any row that is not a GIF shows only item.date.
            holder.text.text = item.date
            return
        }
        // Every holder that is not a RowHolder was built for view type 1.
        val binding = (holder as GifHolder).binding
        val viewModel = fragment.gifViewModel
        binding.setGif(viewModel)
        binding.setVariable(6, item)
        // Binding at once keeps a recycled cell from briefly showing its previous GIF.
        binding.executePendingBindings()
        // The index is counted from the position at tap time, so for [header, date, A, B, date, C]
        // a tap on C at position 5 counts GIFs in the first 6 items, giving 3 - 1 = 2.
        binding.root.setOnClickListener {
            // Else the viewer opens on the GIF, by its index among the GIFs (the editor's ActionClickListener case 1).
            if (viewModel.isSelectMode.get()) viewModel.toggleSelection(item.data.id)
            else fragment.requireActivity().startActivityForResult(Intent(fragment.requireContext(), ImageEditActivity::class.java)
                .putExtra("index", currentList.take(holder.bindingAdapterPosition + 1).count { it.type == 1 } - 1).putExtra("gif", true), 128)
        }
        // The activity switches mode only when it is a MainActivity. Returning true consumes the
        // press, so no tap follows it.
        binding.root.setOnLongClickListener {
            (fragment.activity as? MainActivity)?.switchEditMode(EditMode.GifEdit)
            viewModel.isSelectMode.set(true)
            viewModel.toggleSelection(item.data.id)
            true
        }
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<MediaGifWrapper>() {
            // The date is part of identity, so the same GIF under another date counts as a new
            // row. Rows that carry the shared empty GIF have the same id and differ only by type.
            override fun areItemsTheSame(oldItem: MediaGifWrapper, newItem: MediaGifWrapper) =
                oldItem.type == newItem.type && oldItem.data.id == newItem.data.id && oldItem.date == newItem.date

            // Contents match through the wrapper's own equality.
            override fun areContentsTheSame(oldItem: MediaGifWrapper, newItem: MediaGifWrapper) = oldItem == newItem
        }
    }
}
