package com.synerix.android.screen.recorder.ui.main

import android.app.Activity
import android.content.Intent
import com.synerix.android.lib.media.editor.ui.ImageEditActivity
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.media.bridge.AppEvents
import app.media.bridge.ImageActionWrap
import app.ui.base.BasePage
import appstate.AppState
import com.synerix.android.recorder.base.ad.AdShow
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.binding.MediaItemBinding
import app.binding.VideoListBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.screen.recorder.ui.model.MediaImageWrapper
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The screenshots page of the main screen, grouped by date: VideoListBinding hands the selection view
 * model's list to the adapter, whose cells bind through MediaItemBinding. In ImageEdit mode taps
 * select, and the action mode deletes the selection (on Android 11 and later through MediaStore's
 * delete request).
 */
class ImagesFragment : Fragment() {

    var binding: VideoListBinding? = null
    val viewModel: ImageViewModel by viewModels()
    val selectViewModel: ImageSelectViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    var isDeleting = false

    /** The selected screenshots: the images whose ids the selection view model marks. */
    val selected: List<MediaImageWrapper>
        get() = adapter.items.filter { it.type == 1 && selectViewModel.selectedMap[it.media.id] == true }
    private val adapter = ImagesAdapter(this)

    fun imageAdapter() = adapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DataBindingUtil.inflate<VideoListBinding>(inflater, R.layout.video_list, container, false)
        binding = b
        b.lifecycleOwner = viewLifecycleOwner
        b.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3).apply {
            // Screenshots fill the grid three to a row; the date, ad and footer rows take all three.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = if (adapter.getItemViewType(position) == 1) 1 else 3
            }
        }
        b.recyclerView.adapter = adapter
        b.setViewModel(selectViewModel)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.imageList.observe(viewLifecycleOwner) { selectViewModel.updateImages(it) }
        // A picture added or deleted elsewhere shows or goes at once; the event is taken, so the next one is posted anew.
        val imageActions = AppEvents.imageActionEvent ?: MutableLiveData<ImageActionWrap>().also { AppEvents.imageActionEvent = it }
        imageActions.observe(viewLifecycleOwner) { if (it != null) { imageActions.value = null; viewModel.loadImages() } }
        adapter.value.observe(viewLifecycleOwner, AdObserver(adapter, 0))
        mainViewModel.editMode.observe(viewLifecycleOwner) { mode ->
            // The cells show their check boxes while the flag is set.
            selectViewModel.selectAllFlag.set(mode == EditMode.ImageEdit)
            if (mode != EditMode.ImageEdit) selectViewModel.selectedMap.clear()
        }
        mainViewModel.editModeEvent.observe(viewLifecycleOwner) { event ->
            if (event.getContent() == EditMode.ImageEdit) deleteSelected()
        }
        mainViewModel.selectAllEvent.observe(viewLifecycleOwner) { event ->
            val all = event.getContent() ?: return@observe
            if (mainViewModel.editMode.value != EditMode.ImageEdit) return@observe
            selectViewModel.selectedMap.clear()
            if (all) adapter.items.forEach { if (it.type == 1) selectViewModel.selectedMap[it.media.id] = true }
            EditMode.ImageEdit.selected.set(selectViewModel.selectedCount())
            selectViewModel.updateSelectAll()
        }
        viewModel.loadImages()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    fun refreshState(afterDelete: Boolean) {
        viewModel.loadImages()
    }

    private var pendingDelete: List<MediaImageWrapper>? = null

    /** The system's delete confirmation (Android 11 and later); once allowed, the files are gone. */
    private val deleteLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            val images = pendingDelete ?: return@registerForActivityResult
            pendingDelete = null
            if (result.resultCode == Activity.RESULT_OK) {
                deleteImagesAboveR(lifecycleScope, images)
            }
        }

    /** Deletes the selected screenshots: on Android 11 and later through MediaStore's delete request, before it directly. */
    private fun deleteSelected() {
        val images = selected
        if (images.isEmpty()) return
        selectViewModel.selectedMap.clear()
        MediaFileHelper.deleteListAboveR(requireContext(), images.map { it.media.uri }, MediaType.IMAGE,
            object : WriteMediaFileCallback {
                override fun writeSuccess(uri: Uri) {
                    if (isAdded) deleteImagesAboveR(lifecycleScope, images)
                }

                override fun requestWritePermission(intentSender: IntentSender, uri: Uri) {
                    pendingDelete = images
                    deleteLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
                }
            })
    }

    /** A screenshot's grid cell, bound through MediaItemBinding. */
    class ImagesHolder(val binding: MediaItemBinding) : RecyclerView.ViewHolder(binding.root)

    /** A date header; the footer is the same row left empty. */
    class TextHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /** The ad slot: empty, and so of no height, until an ad ("main" placement) is put in its container. */
    class AdHolder(val adContainer: LinearLayout) : RecyclerView.ViewHolder(adContainer)

    class ImagesAdapter(val fragment: ImagesFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<MediaImageWrapper> = emptyList()

        /** The ad slot's container with each ad that loads for it, and the ad's key. */
        val value = MutableLiveData<Triple<ViewGroup, BasePage, Int>>()

        fun submit(list: List<MediaImageWrapper>) {
            items = list
            notifyDataSetChanged()
        }

        fun removeItem(id: Int) {
            items = items.filterNot { it.type == 1 && it.media.id == id }
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int) = items[position].type

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            1 -> ImagesHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.media_item, parent, false))
            3 -> AdHolder(LinearLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }).also {
                if (AppState.isVip.value != true) {
                    AdShow(fragment.requireActivity(), listOf("main"), listOf(4)).loadAd(ImageAdListener(fragment, this, it.adContainer))
                }
            }
            else -> TextHolder(TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(24, 24, 24, 24)
            })
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            if (holder is TextHolder) holder.text.text = if (item.type == 0) item.header else ""
            if (holder !is ImagesHolder) return
            val selectViewModel = fragment.selectViewModel
            holder.binding.setVariable(7, item)
            holder.binding.setVariable(24, selectViewModel)
            holder.binding.executePendingBindings()
            holder.itemView.setOnClickListener {
                // While the check boxes show, a tap only toggles the selection; else the viewer opens
                // on the screenshot, by its index among the screenshots (ClickActionRouter's case 5).
                if (selectViewModel.selectAllFlag.get()) selectViewModel.toggleSelection(item.media.id)
                else fragment.requireActivity().startActivityForResult(Intent(fragment.requireContext(), ImageEditActivity::class.java)
                    .putExtra("index", items.take(holder.bindingAdapterPosition + 1).count { it.type == 1 } - 1), 118)
            }
            holder.itemView.setOnLongClickListener {
                (fragment.activity as? MainActivity)?.switchEditMode(EditMode.ImageEdit)
                true
            }
        }

        override fun getItemCount() = items.size
    }
}
