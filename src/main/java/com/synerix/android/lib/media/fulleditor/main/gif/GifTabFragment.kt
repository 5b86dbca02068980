/*
 * Shows the user's GIFs in a three-column staggered grid and deletes the selected ones one file at
 * a time. onCreate loads the list into the activity-scoped GifTabViewModel and keeps it current
 * through a LiveData handed to RecorderManager and through the media-change event. onViewCreated
 * connects the activity's edit mode, select-all and delete events to that list. A delete goes
 * through deleteListAboveR, which calls itself on the rest of the list after each file and ends in
 * finishDelete. If the platform asks for write permission, the remaining work is parked in
 * pendingAction and resumed in onActivityResult under request code 129.
 */
package com.synerix.android.lib.media.fulleditor.main.gif

import analytics.Analytics
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import com.synerix.android.lib.feedback.SpaceItemDecoration
import com.synerix.android.recorder.base.MediaUriRegistry as MediaChangeTracker
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.synerix.android.recorder.storage.media.MediaGif
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.recorder.base.BaseFragment
import com.synerix.android.screen.recorder.ui.main.EditMode
import com.synerix.android.screen.recorder.ui.main.MainViewModel as EditorViewModel
import com.synerix.android.screen.recorder.ui.main.MainActivity
import app.databinding.GifFilterBinding as FragmentGifTabBinding
import holder.PendingMediaHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import prefs.RecorderManager

class GifTabFragment : BaseFragment() {

    /**
     * Set in onCreate; as a lateinit, reading it before then throws.
     */
    lateinit var applicationContext: Context

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every later use goes
     * through ?. or an early return.
     */
    var binding: FragmentGifTabBinding? = null

    val gifViewModel by activityViewModels<GifTabViewModel>()
    private val editViewModel by activityViewModels<EditorViewModel>()

    /**
     * While true, onDestroy clears PendingMediaHolder.media; the request-128 result sets it back
     * to true.
     */
    var clearOnDestroy = true

    // 删除循环执行期间为 true
    var isDeleting = false

    // 用户授权删除后要执行的操作
    var pendingAction: (() -> Unit)? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        applicationContext = requireContext().applicationContext
        gifViewModel.loadAllGifs(applicationContext)

        // 新生成的 GIF 通过这个 LiveData 通知到列表
        val finishGifLiveData = MutableLiveData<MediaGif?>()
        finishGifLiveData.observe(this) { gif ->
            if (gif != null) {
                gifViewModel.addGif(gif)
                // Reset after handling, so the held value no longer points at a GIF that has
                // already been added.
                finishGifLiveData.value = null
            }
        }
        // Published for outside code to post finished GIFs into; onDestroy sets it back to null.
        RecorderManager.finishGifLiveData = finishGifLiveData

        // Any media-change event reloads the whole list rather than patching it.
        MediaChangeTracker.mediaChangedEvent.observe(this) {
            gifViewModel.loadAllGifs(applicationContext)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val binding =
            DataBindingUtil.inflate<FragmentGifTabBinding>(
                inflater,
                R.layout.fragment_gif_tab,
                null,
                false,
                null
            )
        binding.setFilter(gifViewModel)
        binding.lifecycleOwner = viewLifecycleOwner
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        if (clearOnDestroy) {
            // 销毁时清空暂存的数据
            PendingMediaHolder.media = null
        }
        RecorderManager.finishGifLiveData = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        initRecyclerView()

        // Returning to Normal mode clears the selection flags of the items now shown.
        editViewModel.editMode.observe(viewLifecycleOwner) { deleteGifs ->
            if (deleteGifs == EditMode.Normal) {
                val binding = binding ?: return@observe
                val adapter = binding.filterList.adapter
                if (adapter is GifListAdapter) {
                    gifViewModel.clearGifSelect(adapter.currentList)
                }
            }
        }
        // The action mode's select all (or none) in the GIF edit mode.
        editViewModel.selectAllEvent.observe(viewLifecycleOwner) { event ->
            if (editViewModel.editMode.value != EditMode.GifEdit) return@observe
            val all = event.getContent() ?: return@observe
            // Cleared first, so a false event leaves nothing selected; a true event then marks the
            // id of every item whose type is 1, and the new count goes to the action mode.
            gifViewModel.selectedMap.clear()
            if (all) gifViewModel.gifsLiveData.value.orEmpty().filter { it.type == 1 }.forEach { gifViewModel.selectedMap[it.data.id] = true }
            EditMode.GifEdit.selected.set(gifViewModel.selectedCount())
        }
        // The action mode's delete, taken by the page of the current edit mode.
        var skipStored = editViewModel.editModeEvent.value != null
        editViewModel.editModeEvent.observe(viewLifecycleOwner) {
            if (skipStored) {
                skipStored = false
                return@observe
            }
            val adapter = binding?.filterList?.adapter
            // Acts only while GIF edit mode is on, since other pages get the same event.
            if (adapter is GifListAdapter && editViewModel.editMode.value == EditMode.GifEdit) {
                val selected = gifViewModel.getSelectedGif(adapter.currentList)
                if (selected.isNotEmpty()) {
                    deleteListAboveR(selected)
                }
            }
        }
    }

    private fun initRecyclerView() {
        binding?.apply {
            filterList.apply {
                // Three vertical columns; the padding and the item decoration both use
                // half_grid_space, so gaps at the edges match gaps between items.
                layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                adapter = GifListAdapter(this@GifTabFragment)
                val spaceSize =
                    requireContext().resources.getDimensionPixelSize(R.dimen.half_grid_space)
                setPadding(spaceSize, spaceSize, spaceSize, spaceSize)
                addItemDecoration(SpaceItemDecoration(spaceSize, 3))
            }
        }
    }

    // 删除结束后刷新列表；success 为 false 时只更新选中数量
    fun finishDelete(success: Boolean) {
        if (success) {
            Analytics.logEventWithParams("r_5_9_3home_gif_delete") {
                it.putString("num", gifViewModel.selectedCount().toString())
            }
            // Checked before submitList, while the selection still reflects what was deleted.
            if (gifViewModel.isAllSelected()) {
                Analytics.logEvent("r_5_9_3home_gif_delete_all")
            }
        }
        val adapter = binding?.filterList?.adapter as? GifListAdapter
        if (adapter != null) {
            // Resubmitting the current list lets the view model drop the removed items.
            gifViewModel.submitList(adapter.currentList)
        }
        if (success) {
            (activity as? MainActivity)?.switchEditMode(EditMode.Normal)
        } else {
            val mainActivity = activity as? MainActivity
            if (mainActivity != null) {
                // After a cancelled delete, the action-mode title shows the count still selected.
                val title = getString(R.string.x_selected, gifViewModel.selectedCount())
                mainActivity.actionMode?.title = title
            }
        }
    }

    // 从第一个开始删除；需要授权时先请求写入权限，授权结果在 onActivityResult 中处理
    fun deleteListAboveR(gifList: List<MediaGifWrapper>) {
        // gifList must not be empty, or gifList[0] throws. For [A, B, C], A is deleted first with
        // remain = [B, C]; the next call handles B with remain = [C], and the last call, with
        // remain empty, calls finishDelete(true).
        val first = gifList[0]
        val remain = if (gifList.size > 1) {
            gifList.subList(1, gifList.size)
        } else {
            emptyList()
        }
        val callback = object : WriteMediaFileCallback {
            override fun requestWritePermission(intentSender: IntentSender, uri: Uri) {
                // Stored rather than run, because deletion may only go on once the user grants
                // access; it finishes first and then goes on with the items in remain.
                pendingAction = {
                    lifecycleScope.launch(Dispatchers.IO) {
                        isDeleting = true
                        listOf(first).forEach { gif ->
                            MediaChangeTracker.putData(gif.data.uri.toString())
                            gif.remove = true
                            launch(Dispatchers.Main.immediate) {
                                gifViewModel.removeGif(gif.data.name)
                            }
                        }
                        isDeleting = false
                        launch(Dispatchers.Main.immediate) {
                            if (remain.isEmpty()) finishDelete(true) else deleteListAboveR(remain)
                        }
                    }
                }
                // The result comes back to onActivityResult as request 129, which runs or drops
                // pendingAction.
                startIntentSenderForResult(intentSender, 129, null, 0, 0, 0, null)
            }

            // Deletion went through without a prompt, so the item is removed and the loop goes on
            // at once.
            override fun writeSuccess(uri: Uri) {
                gifViewModel.removeGif(first.data.name)
                if (remain.isEmpty()) {
                    finishDelete(true)
                } else {
                    deleteListAboveR(remain)
                }
            }
        }
        // One file per call; the callback decides whether the loop goes on now or waits for the
        // permission result.
        MediaOperateImpl.delete(requireContext(), first.data.uri, first.data.id, MediaType.GIF, callback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            128 -> {
                // Acts only on success while PendingMediaHolder still holds media, dropping every
                // item flagged remove.
                if (resultCode == RESULT_OK && PendingMediaHolder.media != null) {
                    val adapter = binding?.filterList?.adapter
                    if (adapter is GifListAdapter) {
                        val list = adapter.currentList.toMutableList()
                        list.removeAll { it.remove }
                        gifViewModel.submitList(list)
                    }
                }
                clearOnDestroy = true
            }
            129 -> {
                // 写入权限请求的结果
                if (resultCode == RESULT_OK) {
                    // Cleared before invoking, so a repeated result cannot run the same action
                    // twice.
                    val action = pendingAction
                    pendingAction = null
                    action?.invoke()
                } else {
                    // 当取消删除文件时也要做UI界面的变更
                    pendingAction = null
                    // The loop stops here; items after the refused one are not attempted, and the
                    // selection count is refreshed.
                    finishDelete(false)
                }
            }
        }
    }
}
