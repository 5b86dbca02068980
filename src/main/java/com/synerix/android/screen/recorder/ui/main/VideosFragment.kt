package com.synerix.android.screen.recorder.ui.main

import app.binding.VideoItemBinding
import app.media.bridge.AppEvents
import app.media.bridge.VideoActionWrap
import com.synerix.android.recorder.base.app.VideoAction
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.ui.base.BasePage
import appstate.AppState
import com.synerix.android.recorder.base.ad.AdShow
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
 * trashed ones with recover. A tap plays a video; in VideoEdit mode taps select, and the action
 * mode deletes the selection.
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
    /** Whether an ad is in the list's ad row. */
    var showAd = false
    var pendingDelete: MutableList<MediaVideoWrapper>? = null
    /** A rename or delete that waits for the user's write access, run again once it is allowed. */
    var pendingWrite: (() -> Unit)? = null
    private val adapter = VideoAdapter(this)

    val applicationContext: Context get() = requireContext().applicationContext

    /** The system's delete confirmation (Android 11 and later), or its request for write access. */
    val deleteLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            val write = pendingWrite
            pendingWrite = null
            if (write != null && result.resultCode == Activity.RESULT_OK) write()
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
        // A new recording (VideoAction.Add) shows at once.
        val videoActions = AppEvents.videoActionEvent ?: MutableLiveData<VideoActionWrap>().also { AppEvents.videoActionEvent = it }
        videoActions.observe(viewLifecycleOwner) { if (it.action == VideoAction.Add) refreshList(false) }
        adapter.value.observe(viewLifecycleOwner, AdObserver(adapter, 1))
        mainViewModel.editMode.observe(viewLifecycleOwner) { mode ->
            viewModel.isEditMode.set(mode == EditMode.VideoEdit)
            if (mode != EditMode.VideoEdit) viewModel.selectedMap.clear()
        }
        mainViewModel.editModeEvent.observe(viewLifecycleOwner) { event ->
            if (event.getContent() == EditMode.VideoEdit) deleteSelected()
        }
        mainViewModel.selectAllEvent.observe(viewLifecycleOwner) { event ->
            val all = event.getContent() ?: return@observe
            if (mainViewModel.editMode.value != EditMode.VideoEdit) return@observe
            viewModel.selectedMap.clear()
            if (all) adapter.items.forEach { viewModel.selectedMap[it.video.id] = true }
            EditMode.VideoEdit.selected.set(viewModel.selected().size)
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

    /** Deletes the selected videos: on Android 11 and later through MediaStore's delete request. */
    fun deleteSelected() {
        val videos = viewModel.selected().toMutableList()
        if (videos.isEmpty()) return
        viewModel.selectedMap.clear()
        videos.forEach { MediaUriRegistry.putData(it.video.uri.toString()) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteAboveR(videos, videos)
        } else {
            videos.forEach { video ->
                fun delete(): Unit = MediaOperateImpl.delete(applicationContext, video.video.uri, video.video.id, MediaType.VIDEO, refreshCallback(::delete))
                delete()
            }
        }
    }

    fun refreshCallback(retry: () -> Unit) = object : WriteMediaFileCallback {
        override fun writeSuccess(uri: Uri) {
            if (isAdded) refreshList(true)
        }

        override fun requestWritePermission(intentSender: android.content.IntentSender, uri: Uri) {
            pendingWrite = retry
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
                fun rename(): Unit = viewModel.renameVideo(video, name, refreshCallback(::rename))
                rename()
            })
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Taps on a video row: selection in edit mode. */
    interface VideoClickListener {
        fun onVideoClick(view: View, video: MediaVideo)
    }

    class VideoItemHandler(val fragment: VideosFragment, val listener: VideoClickListener)

    /** A video row, shown through its VideoItemBinding; the name, new mark and buttons are set here. */
    class VideoHolder(val binding: VideoItemBinding, val mFragment: VideosFragment) : RecyclerView.ViewHolder(binding.root) {
        val tvName: TextView = itemView.requireViewById(R.id.tvName)
        val tvNew: TextView = itemView.requireViewById(R.id.tvNew)
        val btnRename: Button = itemView.requireViewById(R.id.btnRename)
        val btnCompress: Button = itemView.requireViewById(R.id.btnCompress)
        val btnRecover: Button = itemView.requireViewById(R.id.btnRecover)

        fun bind(item: MediaVideoWrapper) {
            val video = item.video
            binding.setVariable(20, item)
            binding.setViewModel(mFragment.viewModel)
            binding.executePendingBindings()
            tvName.text = video.folder
            tvNew.visibility = if (item.isNew) View.VISIBLE else View.GONE
            itemView.setOnLongClickListener(VideoLongClickListener(this, mFragment))
            itemView.setOnClickListener { mFragment.viewModel.onItemClick(it, item) }
            val inTrash = video.deleteTimestamp != 0L
            listOf(btnRename, btnCompress).forEach { it.visibility = if (inTrash) View.GONE else View.VISIBLE }
            btnRecover.visibility = if (inTrash) View.VISIBLE else View.GONE
            binding.shareIcon.setOnClickListener { AppEvents.shareEvent.value = AppEvents.videoEvent(mFragment.requireActivity(), video.uri, "video/mp4", "r_5_4home_share_choose") }
            btnRename.setOnClickListener { mFragment.showRenameDialog(item) }
            btnCompress.setOnClickListener(VideoActionClickListener(mFragment, item, 1))
            binding.deleteIcon.setOnClickListener(VideoActionClickListener(mFragment, item, 0))
            btnRecover.setOnClickListener { mFragment.viewModel.recoverVideos(listOf(item)) }
            // The binding shows the fix button for a broken video (no duration), out of the trash.
            if (inTrash) binding.nameText.visibility = View.GONE
            binding.nameText.setText(R.string.vidma_fix_now)
            binding.nameText.setOnClickListener { button ->
                button.isClickable = false
                mFragment.lifecycleScope.launch { mFragment.fixVideo(item, button, this@VideoHolder) }
            }
        }

        companion object {
            /** Back to the row as it was before the fix was tried. */
            fun resetFix(holder: VideoHolder, data: MediaVideoWrapper) = holder.bind(data)
        }
    }

    /** The ad row: empty, and so of no height, until an ad ("main" placement) is put in its container. */
    class AdHolder(val adContainer: LinearLayout) : RecyclerView.ViewHolder(adContainer)

    /** The list's rows: the videos and, for a user without VIP, the ad row after the first video. */
    class VideoList(val videos: List<MediaVideoWrapper>, private val withAd: Boolean) {
        fun getAdPosition() = if (withAd) minOf(1, videos.size) else -1

        val size get() = videos.size + if (withAd) 1 else 0

        fun videoAt(position: Int) = videos[if (withAd && position > getAdPosition()) position - 1 else position]
    }

    class VideoAdapter(val fragment: VideosFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val viewModel get() = fragment.viewModel

        var videoList = VideoList(emptyList(), false)
        val items: List<MediaVideoWrapper> get() = videoList.videos

        /** The ad row's container with each ad that loads for it, and the ad's key. */
        val value = MutableLiveData<Triple<ViewGroup, BasePage, Int>>()

        fun submit(list: List<MediaVideoWrapper>) {
            videoList = VideoList(list, list.isNotEmpty() && !fragment.showTrash && AppState.isVip.value != true)
            notifyDataSetChanged()
        }

        /** 2 a video, 3 the ad row. */
        override fun getItemViewType(position: Int) = if (position == videoList.getAdPosition()) 3 else 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = if (viewType == 3) {
            AdHolder(LinearLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }).also { AdShow(fragment.requireActivity(), listOf("main"), listOf(4)).loadAd(VideoAdListener(fragment, this, it.adContainer)) }
        } else {
            VideoHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.video_item, parent, false), fragment)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is VideoHolder) holder.bind(videoList.videoAt(position))
        }

        override fun getItemCount() = videoList.size
    }

    companion object {
        const val TAG = "VideosFragment"
    }
}
