package com.synerix.android.screen.recorder.ui.main

import app.media.bridge.AppEvents
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.recorder.base.MediaUriRegistry
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.recorder.storage.media.MediaVideo
import com.synerix.android.screen.recorder.ui.main.DeleteAboveRPermissionTask.finishDeleteAboveR
import com.synerix.android.screen.recorder.ui.main.DeleteAboveRTask.deleteAboveR
import com.synerix.android.screen.recorder.ui.main.VideoFixTask.fixVideo
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import kotlinx.coroutines.launch
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The videos page of the main screen: the recorded videos newest first, each with its duration,
 * size and resolution and its actions (share, rename, compress, trash); the trash bin lists the
 * trashed ones with recover. In VideoEdit mode taps select, and the action mode deletes the
 * selection.
 */
class VideosFragment : Fragment() {

    /** The views of the page. */
    class Binding(val root: View) {
        val rvVideos: RecyclerView = root.requireViewById(R.id.rvVideos)
        val listView: RecyclerView get() = rvVideos
        val tvEmpty: TextView = root.requireViewById(R.id.tvEmpty)
        val btnTrashBin: Button = root.requireViewById(R.id.btnTrashBin)
    }

    var binding: Binding? = null
    val viewModel: VideoViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    val mData: VideoViewModel? get() = if (isAdded) viewModel else null
    var isDeleting = false
    var selectedVideo: MediaVideo? = null
    var showTrash = false
    val selected = LinkedHashSet<MediaVideoWrapper>()
    var pendingDelete: MutableList<MediaVideoWrapper>? = null
    private val adapter = VideoAdapter(this)

    val applicationContext: Context get() = requireContext().applicationContext

    /** The system's delete confirmation (Android 11 and later). */
    val deleteLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            val videos = pendingDelete ?: return@registerForActivityResult
            pendingDelete = null
            if (result.resultCode == Activity.RESULT_OK) {
                finishDeleteAboveR(videos)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = Binding(inflater.inflate(R.layout.fragment_videos, container, false))
        binding = b
        b.rvVideos.layoutManager = LinearLayoutManager(requireContext())
        b.rvVideos.adapter = adapter
        b.btnTrashBin.setOnClickListener {
            showTrash = !showTrash
            render()
        }
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.videosLiveData.observe(viewLifecycleOwner) { render() }
        mainViewModel.editMode.observe(viewLifecycleOwner) { mode ->
            viewModel.isEditMode.set(mode == EditMode.VideoEdit)
            if (mode != EditMode.VideoEdit) selected.clear()
            adapter.notifyDataSetChanged()
        }
        mainViewModel.editModeEvent.observe(viewLifecycleOwner) { event ->
            if (event.getContent() == EditMode.VideoEdit) deleteSelected()
        }
        mainViewModel.selectAllEvent.observe(viewLifecycleOwner) { event ->
            val all = event.getContent() ?: return@observe
            if (mainViewModel.editMode.value != EditMode.VideoEdit) return@observe
            selected.clear()
            if (all) selected.addAll(adapter.items)
            updateSelection()
        }
        viewModel.loadVideos()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun render() {
        val b = binding ?: return
        // videosLiveData is published before displayed, so both lists are taken from it.
        val all = viewModel.videosLiveData.value.orEmpty()
        val list = if (showTrash) all.filter { it.video.deleteTimestamp != 0L } else viewModel.buildDisplayList(all)
        adapter.submit(list)
        b.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Loads the list again; after a delete, from the media that is left. */
    fun refreshList(afterDelete: Boolean) {
        if (afterDelete) {
            viewModel.videosLiveData.value?.filter { it.remove }?.forEach {
                MediaUriRegistry.removeUri(it.video.uri.toString())
            }
        }
        viewModel.loadVideos()
    }

    private fun updateSelection() {
        EditMode.VideoEdit.selected.set(selected.size)
        (activity as? MainActivity)?.actionMode?.title = selected.size.toString()
        adapter.notifyDataSetChanged()
    }

    fun toggleSelection(video: MediaVideoWrapper) {
        if (!selected.remove(video)) selected.add(video)
        updateSelection()
    }

    /** Deletes the selected videos: on Android 11 and later through MediaStore's delete request. */
    fun deleteSelected() {
        val videos = selected.toMutableList()
        if (videos.isEmpty()) return
        selected.clear()
        videos.forEach { MediaUriRegistry.putData(it.video.uri.toString()) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteAboveR(videos, videos)
        } else {
            videos.forEach { video ->
                MediaOperateImpl.delete(applicationContext, video.video.uri, video.video.id, MediaType.VIDEO, refreshCallback())
            }
        }
    }

    fun refreshCallback() = object : WriteMediaFileCallback {
        override fun writeSuccess(uri: Uri) {
            if (isAdded) refreshList(true)
        }

        override fun requestWritePermission(intentSender: android.content.IntentSender, uri: Uri) {
            deleteLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
        }
    }

    fun showRenameDialog(video: MediaVideoWrapper) {
        val old = video.getNameWithoutExtension()
        val input = EditText(requireContext()).apply { setText(old) }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.main_rename_title)
            .setView(input)
            .setPositiveButton(android.R.string.ok, RenameClickListener(this, input, old) { name ->
                viewModel.renameVideo(video, name, refreshCallback())
            })
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Taps on a video row: selection in edit mode. */
    interface VideoClickListener {
        fun onVideoClick(view: View, video: MediaVideo)
    }

    class VideoItemHandler(val fragment: VideosFragment, val listener: VideoClickListener)

    class VideoHolder(itemView: View, val mFragment: VideosFragment) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.requireViewById(R.id.tvName)
        val tvInfo: TextView = itemView.requireViewById(R.id.tvInfo)
        val tvNew: TextView = itemView.requireViewById(R.id.tvNew)
        val btnShare: Button = itemView.requireViewById(R.id.btnShare)
        val btnRename: Button = itemView.requireViewById(R.id.btnRename)
        val btnCompress: Button = itemView.requireViewById(R.id.btnCompress)
        val btnTrash: Button = itemView.requireViewById(R.id.btnTrash)
        val btnRecover: Button = itemView.requireViewById(R.id.btnRecover)
        val binding = RowBinding(itemView)

        /** The row's views that VideoFixTask drives. */
        class RowBinding(root: View) {
            val fixButton: Button = root.requireViewById(R.id.fixButton)
        }

        fun bind(item: MediaVideoWrapper) {
            val video = item.video
            val ctx = itemView.context
            val seconds = video.duration / 1000
            tvName.text = video.folder
            tvNew.visibility = if (item.isNew) View.VISIBLE else View.GONE
            tvInfo.text = String.format(
                "%d:%02d  %s  %dx%d", seconds / 60, seconds % 60,
                Formatter.formatShortFileSize(ctx, video.size), video.width, video.height
            )
            itemView.isSelected = item in mFragment.selected
            itemView.setOnLongClickListener(VideoLongClickListener(this, mFragment))
            itemView.setOnClickListener {
                if (mFragment.viewModel.isEditMode.get()) mFragment.toggleSelection(item)
            }
            val inTrash = video.deleteTimestamp != 0L
            listOf(btnShare, btnRename, btnCompress, btnTrash).forEach { it.visibility = if (inTrash) View.GONE else View.VISIBLE }
            btnRecover.visibility = if (inTrash) View.VISIBLE else View.GONE
            btnShare.setOnClickListener { AppEvents.shareEvent.value = AppEvents.videoEvent(mFragment.requireActivity(), video.uri, "video/mp4", "r_5_4home_share_choose") }
            btnRename.setOnClickListener { mFragment.showRenameDialog(item) }
            btnCompress.setOnClickListener(VideoActionClickListener(mFragment, item, 1))
            btnTrash.setOnClickListener(VideoActionClickListener(mFragment, item, 0))
            btnRecover.setOnClickListener { mFragment.viewModel.recoverVideos(listOf(item)) }
            // A broken video (no duration) gets the fix button.
            val broken = !inTrash && video.duration <= 0
            binding.fixButton.visibility = if (broken) View.VISIBLE else View.GONE
            binding.fixButton.setText(R.string.vidma_fix_now)
            binding.fixButton.setOnClickListener { button ->
                button.isClickable = false
                mFragment.lifecycleScope.launch { mFragment.fixVideo(item, button, this@VideoHolder) }
            }
        }

        companion object {
            /** Back to the row as it was before the fix was tried. */
            fun resetFix(holder: VideoHolder, data: MediaVideoWrapper) = holder.bind(data)
        }
    }

    class VideoAdapter(val fragment: VideosFragment) : RecyclerView.Adapter<VideoHolder>() {
        var items: List<MediaVideoWrapper> = emptyList()

        fun submit(list: List<MediaVideoWrapper>) {
            items = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VideoHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_main_video, parent, false), fragment)

        override fun onBindViewHolder(holder: VideoHolder, position: Int) = holder.bind(items[position])

        override fun getItemCount() = items.size
    }

    companion object {
        const val TAG = "VideosFragment"
    }
}
