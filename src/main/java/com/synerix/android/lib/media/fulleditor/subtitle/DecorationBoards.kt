/*
 * Builds the text and emoji decoration boards and the emoji picker on top of
 * BaseDecorationFragment. When its view is created, each board switches its sticker channel to
 * edit mode and wires its add button. The text board creates a selected text on the free row at
 * the play position and opens the style board with it; the emoji board opens the picker with that
 * row. Before either swap the board tells its view model to keep its backup.
 */
package com.synerix.android.lib.media.fulleditor.subtitle

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EmojiBinding
import app.subtitle.decoration.EmojiDecorationBean
import app.subtitle.decoration.TextDecorationBean
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.lib.media.fulleditor.preview.ui.BaseEditFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.subtitle.model.EmojiViewModel
import com.synerix.android.lib.media.fulleditor.subtitle.model.SubtitleViewModel
import com.synerix.android.lib.media.fulleditor.subtitle.widget.EmojiStickerView
import com.synerix.android.lib.media.fulleditor.subtitle.widget.SubtitleItemView
import decoration.DecorationItem
import editdata.SwapParams
import events.StickModeEvent
import kotlin.math.abs
import viewmodel.PlaybackViewModel
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** While a decoration board is open, its kind of stickers can be moved on the preview. */
private fun BaseDecorationFragment<*>.unlockStickers(channel: String) {
    editViewModel.stickModeEvent.value = StickModeEvent(channel to EditMainModel.STICK_MODE.EDIT)
}

/** The row with room at the play position for a new item of the board's smallest width. */
private fun BaseDecorationFragment<*>.freeRow() =
    decorationViewModel.findInsertIndex(padding / 2 + abs(decorationViewModel.scrollOffset), minDecorationWidth)

/** The text board: the texts on their rows; add opens the style board on a new text. */
class EditSubtitleFragment : BaseDecorationFragment<TextDecorationBean>() {
    // A Lazy of the activity's PlaybackViewModel, not a delegated property: callers read it
    // through value.
    val stickerModelData = activityViewModels<PlaybackViewModel>()

    // Scoped to the activity, so the model and its items outlive this fragment across board swaps.
    override fun createDecorationViewModel() = ViewModelProvider(requireActivity())[SubtitleViewModel::class.java]

    override fun createDecorationView(item: DecorationItem) = SubtitleItemView(requireActivity()).apply {
        // Any other item type fails this cast with a ClassCastException.
        setText((item as TextDecorationBean).text)
        onSubtitleItemViewFocusChangedListener = EditSubtitleStickerListener(this@EditSubtitleFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the board's view is created.
        unlockStickers(EditActivityExo.CHANNEL_FROM_TEXT)
        binding?.addButton?.setOnClickListener {
            val text = TextDecorationBean()
            // The new text goes on the row that has room for the board's smallest item width at
            // the play head.
            text.position.trackIndex = freeRow()
            text.position.selected = true
            // The board comes back with the copy that it took on opening, for its cancel.
            decorationViewModel.keepBackup = true
            editListener?.onFragmentSwap(EditFragmentId.SUB_TITLE_STYLE, SwapParams(text, "add"))
        }
    }
}

/** The emoji board: the emoji stickers on their rows; add opens the emoji picker for a row. */
class EditEmojiFragment : BaseDecorationFragment<EmojiDecorationBean>() {
    /**
     * Holds because createDecorationViewModel returns an EmojiViewModel.
     */
    val emojiViewModel: EmojiViewModel get() = decorationViewModel as EmojiViewModel
    val stickerModelData = activityViewModels<PlaybackViewModel>()

    override fun createDecorationViewModel() = ViewModelProvider(requireActivity())[EmojiViewModel::class.java]

    override fun createDecorationView(item: DecorationItem) = EmojiStickerView(requireActivity()).apply {
        setEmoji((item as EmojiDecorationBean).emojiPath)
        onSubtitleItemViewFocusChangedListener = EditEmojiStickerListener(this@EditEmojiFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unlockStickers(EditActivityExo.CHANNEL_FROM_EMOJI)
        binding?.addButton?.setOnClickListener {
            decorationViewModel.keepBackup = true
            // Only the free row index is handed on with the swap.
            editListener?.onFragmentSwap(EditFragmentId.SUB_EMOJI_STICKER, SwapParams(freeRow()))
        }
    }
}

/** The emoji picker: a tap adds that emoji on the row that the emoji board asked for ([track]). */
class EmojiBoardFragment : BaseEditFragment() {
    /**
     * Row for the picked emoji; it must be set before pendingEmoji, since the setter reads it at
     * that moment.
     */
    var track = 0

    /** The picked emoji, placed on [track]. */
    var pendingEmoji: EmojiDecorationBean? = null
        set(value) {
            // Stamps the current track into the emoji's position; a null assignment clears it, and
            // changing track later does not move an emoji already set.
            field = value?.also { it.position.trackIndex = track }
        }
    /**
     * Two read-only names for the same pending emoji.
     */
    val stickerItem: EmojiDecorationBean? get() = pendingEmoji
    val stickerObserver: EmojiDecorationBean? get() = pendingEmoji

    val mViewModel: EditMainModel get() = viewModel
    /**
     * A Lazy, unlike stickModel below, which delegates and yields the PlaybackViewModel directly.
     */
    val emojiViewModel = activityViewModels<EmojiViewModel>()
    val stickModel: PlaybackViewModel by activityViewModels()

    /** A new emoji starts at the play position. */
    val defaultPosition: Int get() = viewModel.position.toInt()

    /**
     * A Bundle with the emoji name under the key emoji.
     */
    fun emojiStickerTracker(name: String) = Bundle().apply { putString("emoji", name) }

    /**
     * Inflated unattached; the container attaches the root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataBindingUtil.inflate<EmojiBinding>(inflater, R.layout.emoji, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view not inflated through data binding gives null, and the picker then wires nothing.
        val binding = DataBindingUtil.getBinding<EmojiBinding>(view) ?: return
        // Cancel and save do the same here: both swap back to the emoji board.
        val back = View.OnClickListener { editListener?.onFragmentSwap(EditFragmentId.EMOJI_STICKER, null) }
        binding.cancelButton.setOnClickListener(back)
        binding.saveButton.setOnClickListener(back)
        // Four emoji per row.
        binding.emojiList.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.emojiList.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = EMOJIS.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ImageView(parent.context)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val name = resources.getResourceEntryName(EMOJIS[position])
                val uri = Uri.parse("android.resource://${requireContext().packageName}/drawable/$name")
                (holder.itemView as ImageView).setImageResource(EMOJIS[position])
                // Each cell's listener gets the uri string and the name of its own emoji.
                holder.itemView.setOnClickListener(EmojiItemClickListener(this@EmojiBoardFragment, uri.toString(), name, 0))
            }
        }
    }

    companion object {
        /** The emoji that the picker offers. */
        val EMOJIS = intArrayOf(
            R.drawable.emoji_smile, R.drawable.emoji_heart, R.drawable.emoji_star, R.drawable.emoji_fire,
        )
    }
}
