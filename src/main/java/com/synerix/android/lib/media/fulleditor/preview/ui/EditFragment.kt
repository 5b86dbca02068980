/*
 * Wires the editor's main board to the shared main model. The seek bar both drives the preview,
 * through the model's listener, and follows it, through a ProgressBinder that is set when the view
 * is created and cleared when it is destroyed. ClipAdapter reads the edit's clips on every call.
 * TransitionAdapter lists every TransitionResType and marks the one held by the selected clip.
 * Picked media return through onActivityResult, are appended as clips and passed to the preview
 * player with the current clip's id; applyEditState opens the transition list for a clip.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EditPanelBinding
import app.databinding.MediaItemBinding3
import app.databinding.TransitionItemBinding
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.model.EditFragmentModel
import com.synerix.android.lib.media.fulleditor.preview.selector.MediaSourceSelectorActivity
import com.synerix.android.screen.recorder.ui.model.MediaImageWrapper
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import com.synerix.android.screen.recorder.ui.model.MediaWrapperContract
import source.ProgressBinder
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The editor's main board: the tool buttons (EditFragmentModel opens each tool's board), rotate,
 * the play position, the clips of the edit (a tap selects one, its corner opens the transitions
 * into it), the delete of the selected clip, the clip picker, and the transitions between clips.
 */
class EditFragment : BaseEditFragment() {
    /**
     * Set in onCreateView; updateDuration checks isInitialized, while the other methods assume the
     * binding exists.
     */
    lateinit var mBinding: EditPanelBinding

    /**
     * Scoped to this fragment, unlike mainModel, and given mainModel before binding, so layout
     * expressions can use both.
     */
    private val fragmentModel: EditFragmentModel by viewModels()

    /** The clip whose transition the transition list sets. */
    var selectedMediaSource: MediaSourceData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.edit_fragment, container, false)
        fragmentModel.editMainModel = mainModel
        mBinding.setMainModel(mainModel)
        mBinding.setFragmentModel(fragmentModel)
        mBinding.lifecycleOwner = viewLifecycleOwner
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The integer picks which branch of the shared listener runs for this button.
        view.requireViewById<View>(R.id.rotate).setOnClickListener(FragmentClickListener(this, 1))
        view.requireViewById<View>(R.id.delete).setOnClickListener(EditClickListener(this, 3))
        mBinding.pauseImage.setOnClickListener { pickMedia() }
        mBinding.seekBar.setOnSeekBarChangeListener(mainModel.seekBarChangeListener)
        // The binder receives the play position in ms. For 65000, the bar is set to 65000 and the
        // start label shows formatElapsedTime(65), "01:05".
        mainModel.progressBinder = ProgressBinder { position ->
            mBinding.seekBar.progress = position.toInt()
            mBinding.startText.text = DateUtils.formatElapsedTime(position / 1000)
        }
        // Seeds the bar and the end label from the current length; later changes arrive through
        // updateDuration.
        updateDuration(mainModel.getDuration())
        mBinding.mediaList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        mBinding.mediaList.adapter = ClipAdapter()
        mBinding.transitionList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        mBinding.transitionList.adapter = TransitionAdapter()
        // Hidden until applyEditState opens it for a clip in the "transition" state.
        mBinding.transitionList.visibility = View.GONE
    }

    override fun onDestroyView() {
        // Clearing the binder stops position updates from reaching a binding whose view is gone.
        mainModel.progressBinder = null
        super.onDestroyView()
    }

    /** The timeline's length changed: the seek bar and the end time follow it. */
    fun updateDuration(duration: Long) {
        if (!this::mBinding.isInitialized) return
        // The bar's range is the timeline length in ms, the same unit the binder writes into
        // progress.
        mBinding.seekBar.max = duration.toInt()
        mBinding.endText.text = DateUtils.formatElapsedTime(duration / 1000)
    }

    /** The clip that an edit changed is selected, and the preview and the clip list show it. */
    fun applyMediaSource(source: MediaSourceData) {
        // Selection goes through the main model, and the whole list is redrawn so that the
        // previously selected item can change its look too.
        mainModel.selectMedia(source)
        mBinding.mediaList.adapter?.notifyDataSetChanged()
    }

    /** The preview goes to position (ms on the timeline), playing if play is set. */
    fun openPreview(position: Long, play: Boolean) {
        viewRef?.get()?.seekTo(position, play, true)
    }

    /** Opens the media picker to add clips to the edit. */
    private fun pickMedia() {
        // The picker's answer comes back to onActivityResult under REQUEST_PICK_MEDIA.
        startActivityForResult(Intent(requireContext(), MediaSourceSelectorActivity::class.java), REQUEST_PICK_MEDIA)
    }

    @Deprecated("The picker answers through the activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other requests and cancelled picks are ignored.
        if (requestCode != REQUEST_PICK_MEDIA || resultCode != Activity.RESULT_OK) return
        val picked = data?.getParcelableArrayListExtra<MediaWrapperContract>("selected_items_key") ?: return
        val edit = mainModel.videoEdit
        for (media in picked) {
            // Each new clip's position is read from the clip count just before it is added. When
            // each add grows that count, three picks after two clips get positions 2, 3 and 4.
            edit.addMediaItem(toMediaSource(media).apply { position = edit.getAllMediaSourceData().size })
        }
        // With no current clip, the picks are stored, but neither the preview nor the list is
        // refreshed.
        val current = edit.getCurrentMediaSource() ?: return
        // The player receives the full clip list again, together with the current clip's id.
        viewRef?.get()?.editPlayer?.updateMediaSources(current.id, edit.getAllMediaSourceData())
        mBinding.mediaList.adapter?.notifyDataSetChanged()
    }

    private inner class ClipAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The count is read from the edit on each call, so notifyDataSetChanged after any change
         * to the edit is enough to refresh the list.
         */
        override fun getItemCount() = mainModel.videoEdit.getAllMediaSourceData().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = DataBindingUtil.inflate<MediaItemBinding3>(
                LayoutInflater.from(parent.context), R.layout.media_item2, parent, false
            )
            // Holders are plain; onBindViewHolder fetches the binding back from the item view.
            return object : RecyclerView.ViewHolder(binding.root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val source = mainModel.videoEdit.getAllMediaSourceData()[position]
            val binding = DataBindingUtil.getBinding<MediaItemBinding3>(holder.itemView) ?: return
            binding.setViewModel(mainModel)
            // The clip is passed through setVariable with a binding variable id rather than a
            // named setter.
            binding.setVariable(20, source)
            binding.executePendingBindings()
            // Both listeners capture this bind's clip and are replaced on every rebind.
            holder.itemView.setOnClickListener { applyMediaSource(source) }
            holder.itemView.findViewById<View>(R.id.ivTransition)
                ?.setOnClickListener(AddTransitionClickListener(this@EditFragment, source))
        }
    }

    private inner class TransitionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Every TransitionResType constant, NONE included, is one item, in declaration order.
         */
        private val types = TransitionResType.values()

        override fun getItemCount() = types.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = DataBindingUtil.inflate<TransitionItemBinding>(
                LayoutInflater.from(parent.context), R.layout.transition_item, parent, false
            )
            return object : RecyclerView.ViewHolder(binding.root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val binding = DataBindingUtil.getBinding<TransitionItemBinding>(holder.itemView) ?: return
            val type = types[position]
            binding.transitionPreview.setImageResource(type.resourceId)
            // Marks the item that matches the selected clip's transition; with no selected clip,
            // the mapper gives NONE, so NONE is marked.
            binding.transitionItem.isSelected =
                TransitionMapperHolder.resTypeOf(selectedMediaSource) == type
            holder.itemView.setOnClickListener(TransitionClickListener(this@EditFragment, type))
        }
    }

    companion object {
        private const val REQUEST_PICK_MEDIA = 121

        /** Opens the board's state for the clip: "transition" shows the transitions into it. */
        fun applyEditState(fragment: EditFragment, state: String, source: MediaSourceData?) {
            if (state == "transition") {
                fragment.selectedMediaSource = source
                fragment.mBinding.transitionList.visibility = View.VISIBLE
                fragment.mBinding.transitionList.adapter?.notifyDataSetChanged()
            }
        }

        /** A picked recording or screenshot as a clip of the edit. */
        fun toMediaSource(media: MediaWrapperContract): MediaSourceData = MediaSourceData().apply {
            uri = media.getMediaUri()
            when (media) {
                is MediaVideoWrapper -> {
                    duration = media.video.duration
                    width = media.video.width
                    height = media.video.height
                }
                is MediaImageWrapper -> {
                    // A still image becomes type 1 with a fixed length of 3000 ms, and its width
                    // and height are left unset.
                    type = 1
                    duration = 3000L
                }
            }
        }
    }
}

/** The transition of a clip as the transition list shows it. */
internal object TransitionMapperHolder {
    fun resTypeOf(source: MediaSourceData?) =
        com.synerix.android.lib.media.fulleditor.preview.transform.TransitionMapper.toResType(source?.transitionType)
}
