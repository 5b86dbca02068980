package com.synerix.android.screen.recorder.ui.main

import android.app.Activity
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.screen.recorder.ui.model.MediaImageWrapper
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The screenshots page of the main screen, grouped by date. In ImageEdit mode taps select, and the
 * action mode deletes the selection (on Android 11 and later through MediaStore's delete request).
 */
class ImagesFragment : Fragment() {

    class Binding(val root: View) {
        val recyclerView: RecyclerView = root.requireViewById(R.id.recyclerView)
    }

    var binding: Binding? = null
    val viewModel: ImageViewModel by viewModels()
    val selectViewModel: ImageSelectViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    var isDeleting = false

    /** The selected screenshots: the positions that the selection view model marks. */
    val selected: List<MediaImageWrapper>
        get() = adapter.items.filterIndexed { i, item -> item.type == 1 && selectViewModel.selectedMap[i] == true }
    private val adapter = ImagesAdapter(this)

    fun imageAdapter() = adapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = Binding(inflater.inflate(R.layout.fragment_images, container, false))
        binding = b
        b.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        b.recyclerView.adapter = adapter
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.imageList.observe(viewLifecycleOwner) { selectViewModel.updateImages(it) }
        selectViewModel.imagesLiveData.observe(viewLifecycleOwner) { adapter.submit(it) }
        mainViewModel.editMode.observe(viewLifecycleOwner) { mode ->
            if (mode != EditMode.ImageEdit) selectViewModel.selectedMap.clear()
            adapter.notifyDataSetChanged()
        }
        mainViewModel.editModeEvent.observe(viewLifecycleOwner) { event ->
            if (event.getContent() == EditMode.ImageEdit) deleteSelected()
        }
        mainViewModel.selectAllEvent.observe(viewLifecycleOwner) { event ->
            val all = event.getContent() ?: return@observe
            if (mainViewModel.editMode.value != EditMode.ImageEdit) return@observe
            selectViewModel.selectedMap.clear()
            if (all) adapter.items.forEachIndexed { i, item -> if (item.type == 1) selectViewModel.selectedMap[i] = true }
            EditMode.ImageEdit.selected.set(selectViewModel.selectedCount())
            selectViewModel.updateSelectAll()
            adapter.notifyDataSetChanged()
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

    class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.requireViewById(R.id.tvImage)
    }

    class ImagesAdapter(val fragment: ImagesFragment) : RecyclerView.Adapter<ImageHolder>() {
        var items: List<MediaImageWrapper> = emptyList()

        fun submit(list: List<MediaImageWrapper>) {
            items = list
            notifyDataSetChanged()
        }

        fun removeItem(id: Int) {
            items = items.filterNot { it.type == 1 && it.media.id == id }
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int) = items[position].type

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_main_image, parent, false))

        override fun onBindViewHolder(holder: ImageHolder, position: Int) {
            val item = items[position]
            holder.text.text = when (item.type) {
                0 -> item.header
                1 -> item.media.name
                else -> ""
            }
            holder.itemView.isSelected = fragment.selectViewModel.selectedMap[position] == true
            holder.itemView.setOnClickListener {
                val at = items.indexOf(item)
                if (item.type == 1 && at >= 0 && fragment.mainViewModel.editMode.value == EditMode.ImageEdit) {
                    fragment.selectViewModel.toggleSelection(at)
                    notifyItemChanged(at)
                }
            }
            holder.itemView.setOnLongClickListener {
                (fragment.activity as? MainActivity)?.switchEditMode(EditMode.ImageEdit)
                true
            }
        }

        override fun getItemCount() = items.size
    }
}
