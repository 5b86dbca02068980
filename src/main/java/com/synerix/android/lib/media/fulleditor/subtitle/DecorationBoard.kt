package com.synerix.android.lib.media.fulleditor.subtitle

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.RemoveStaleStickersStrategy
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.ResetStickerListStrategy
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView
import com.synerix.android.lib.media.fulleditor.subtitle.widget.DecorationViewDragCallback
import decoration.ListDecorationBean
import formatting.TimeFormatter
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

// The parts of a decoration board (BaseDecorationFragment): its track of thumbnails, its buttons
// and the callbacks of its items.

/** Milliseconds of the edit per pixel of the board's track. */
private fun BaseDecorationFragment<*>.msPerPixel() =
    editViewModel.videoDuration().toFloat() / (maxDisplayWidth - padding).coerceAtLeast(1)

/** The play time at the board's current scroll position. */
internal fun BaseDecorationFragment<*>.scrollTime() = (abs(decorationViewModel.scrollOffset) * msPerPixel()).toLong()

/** One cell of the track: a thumbnail, or an end cell of half the track's padding. */
class ThumbHolder(val thumbView: ImageView) : RecyclerView.ViewHolder(thumbView)

/** The track's cells: an end cell, one thumbnail for each 2 s of the edit, an end cell. */
class ThumbnailAdapter(private val fragment: BaseDecorationFragment<*>) : RecyclerView.Adapter<ThumbHolder>() {
    override fun getItemCount() = fragment.segmentCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ThumbHolder(ImageView(parent.context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun onBindViewHolder(holder: ThumbHolder, position: Int) {
        val edge = position == 0 || position == itemCount - 1
        holder.thumbView.layoutParams = RecyclerView.LayoutParams(
            if (edge) fragment.padding / 2 else fragment.segmentWidth, fragment.segmentWidth
        )
        holder.thumbView.setImageDrawable(null)
        if (!edge) fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.loadThumbnail(position, holder) }
    }
}

/** The board's buttons: 0 cancel, 1 confirm (each back to the edit board), 2 play or pause. */
class DecorationClickListener(private val fragment: BaseDecorationFragment<*>, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val stickers = fragment.playbackViewModel.run { if (fragment is EditEmojiFragment) emojiAction else textAction }
        when (kind) {
            0 -> {
                // The items and the stickers go back to how they were when the board opened.
                fragment.decorationViewModel.restore()
                fragment.editViewModel.setEditState(RemoveStaleStickersStrategy(stickers, ListDecorationBean()))
                fragment.editListener?.onFragmentSwap(EditFragmentId.EDIT, null)
            }
            1 -> {
                fragment.editViewModel.setEditState(ResetStickerListStrategy(stickers, ListDecorationBean()))
                fragment.editListener?.onFragmentSwap(EditFragmentId.EDIT, null)
            }
            else -> fragment.editViewModel.togglePlay()
        }
    }
}

/** An item's callbacks: 1 its range changed on the track, 2 its drag ended. */
class DecorationAction(private val fragment: BaseDecorationFragment<*>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> fragment.decorationViewModel.isChanged = true
            else -> fragment.decorationViewModel.isSeeking = false
        }
        fragment.updateButtonState()
    }
}

/** While an item's handle is dragged, the preview holds still. */
class DecorationDragCallback(private val fragment: BaseDecorationFragment<*>) : DecorationViewDragCallback {
    override fun onDragStart(view: BaseDecorationItemView<*>) {
        fragment.decorationViewModel.isDragging = true
        fragment.editViewModel.pausePlayer()
    }

    override fun onDragEnd(view: BaseDecorationItemView<*>) {
        fragment.decorationViewModel.isDragging = false
    }
}

/** The play position while the board is open: the track follows it as the preview plays. */
class DragCallback(private val fragment: BaseDecorationFragment<*>, private val kind: Int) : (Long) -> Unit {
    override fun invoke(position: Long) {
        val binding = fragment.binding ?: return
        val model = fragment.decorationViewModel
        if (model.isDragging || binding.videoRecyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        val dx = (position / fragment.msPerPixel()).roundToInt() - abs(model.scrollOffset)
        if (dx != 0) binding.videoRecyclerView.scrollBy(if (fragment.reverseLayout) -dx else dx, 0)
        binding.timeText.text = TimeFormatter.format(position)
    }
}

/** The track scrolled: the board keeps the offset, and a scroll by the user seeks the preview. */
class TrackScrollListener(private val fragment: BaseDecorationFragment<*>) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val model = fragment.decorationViewModel
        model.scrollOffset += dx
        val time = fragment.scrollTime()
        fragment.binding?.timeText?.text = TimeFormatter.format(time)
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE && !model.isDragging) {
            model.isSeeking = true
            fragment.editViewModel.player?.seekTo(time)
        }
        fragment.updateButtonState()
    }
}

/** A tap on the rows away from any item takes the focus off the items. */
class TrackClickCallback(private val fragment: BaseDecorationFragment<*>) : () -> Unit {
    override fun invoke() {
        fragment.binding?.decorationContainer?.let { BaseDecorationFragment.clearFocusRecursive(it) }
    }
}
