package com.synerix.android.lib.media.fulleditor.main.mp3

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.synerix.android.lib.media.fulleditor.main.gif.DeleteCallback
import com.synerix.android.recorder.base.RecorderBaseHelper
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.recorder.storage.media.MediaMp3
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.recorder.base.BaseFragment
import com.synerix.android.screen.recorder.ui.main.EditMode
import com.synerix.android.screen.recorder.ui.main.EditorViewModel
import com.synerix.android.screen.recorder.ui.main.MainActivity
import app.databinding.Mp3TabBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permission.PermissionHelper
import recorder.RecorderManager
import res.R

class Mp3TabFragment : BaseFragment() {

    val mp3ViewModel: Mp3ViewModel by activityViewModels()

    private val editorViewModel by activityViewModels<EditorViewModel>()

    var binding: Mp3TabBinding? = null

    lateinit var applicationContext: Context

    // Runs once the write permission request (request code 139) was granted.
    var pendingAction: (() -> Unit)? = null

    var isBatchUpdating: Boolean = false

    /**
     * Expects a non-empty list, since list[0] throws on an empty one. Only the first file is
     * deleted here; the rest go to DeleteCallback with 1 as the next position.
     */
    fun deleteListAboveR(list: List<MediaMp3Wrapper>) {
        val first = list[0]
        val rest = if (list.size > 1) list.subList(1, list.size) else emptyList()
        val callback = DeleteCallback(first, this, list, rest, 1)
        MediaFileHelper.delete(requireContext(), first.mediaData.uri, MediaType.MP3, callback, first.mediaData.id)
    }

    /** Drops [mp3List] from the recorded set and from the list after the write permission went through. */
    fun removeDeletedItems(scope: CoroutineScope, mp3List: List<MediaMp3Wrapper>) {
        isBatchUpdating = true
        for (mp3 in mp3List) {
            RecorderBaseHelper.remove(mp3.mediaData.uri.toString())
            mp3.isDeleted = true
            // Main.immediate runs the removal inline when already on the main thread, and queues
            // it otherwise.
            scope.launch(Dispatchers.Main.immediate) {
                mp3ViewModel.removeById(mp3.mediaData.id)
            }
        }
        isBatchUpdating = false
        // Launched after the removals on the same scope and dispatcher, so with a main-thread
        // caller the mode switch sees the list already trimmed.
        scope.launch(Dispatchers.Main.immediate) {
            updateEditMode(true)
        }
    }

    fun updateEditMode(isDelete: Boolean) {
        if (isDelete) {
            Analytics.logEventWithParams("r_5_11_3home_mp3_delete") {
                putString("num", mp3ViewModel.selectedCount().toString())
            }
            if (mp3ViewModel.isAllSelected()) {
                Analytics.logEvent("r_5_11_3home_mp3_delete_all")
            }
        }
        val page = binding?.recyclerView?.adapter as? Mp3Adapter
        if (page != null) {
            val list = page.currentList
            mp3ViewModel.deleteItems(list)
        }
        if (isDelete) {
            (activity as? MainActivity)?.setEditMode(EditMode.Normal)
        } else {
            val mainActivity = activity as? MainActivity
            if (mainActivity != null) {
                val title = getString(R.string.x_selected, mp3ViewModel.selectedCount())
                mainActivity.actionMode?.title = title
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 139) {
            if (resultCode == Activity.RESULT_OK) {
                // Cleared before invoking, so the action runs at most once and can set a new
                // pendingAction without it being wiped.
                val action = pendingAction
                pendingAction = null
                action?.invoke()
            } else {
                // On denial the action is dropped and the selection count in the title is
                // refreshed.
                pendingAction = null
                updateEditMode(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applicationContext = requireContext().applicationContext
        // Loads now only with permission; otherwise the list fills when one of the observers below
        // fires.
        if (PermissionHelper.check(applicationContext)) {
            mp3ViewModel.load(applicationContext)
        }
        // Observed with the activity as owner, so reloads keep firing without a fragment view;
        // cleared again in onDestroy.
        RecorderManager.liveData = MutableLiveData<Any>().apply {
            observe(requireActivity()) {
                mp3ViewModel.load(applicationContext)
            }
        }
        RecorderBaseHelper.addLiveData.observe(requireActivity()) {
            mp3ViewModel.load(applicationContext)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return DataBindingUtil.inflate<Mp3TabBinding>(inflater, R.layout.fragment_mp3_tab, null, false, null).apply {
            viewModel = mp3ViewModel
            // The activity, not the view, owns the binding's lifecycle.
            lifecycleOwner = requireActivity()
            binding = this
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            val manager = LinearLayoutManager(context)
            it.recyclerView.layoutManager = manager
            it.recyclerView.adapter = Mp3Adapter(this)
        }
        editorViewModel.editMode.observe(viewLifecycleOwner) {
            binding?.recyclerView?.adapter?.notifyDataSetChanged()
        }
        mp3ViewModel.mp3LiveData.observe(viewLifecycleOwner) {
            (binding?.recyclerView?.adapter as? Mp3Adapter)?.submitList(it)
        }
        editorViewModel.selectedChanged.observe(viewLifecycleOwner) {
            updateEditMode(false)
        }
        editorViewModel.listChanged.observe(viewLifecycleOwner) {
            binding?.recyclerView?.adapter?.notifyDataSetChanged()
        }
        editorViewModel.mediaRefresh.observe(viewLifecycleOwner) {
            mp3ViewModel.load(applicationContext)
        }
    }

    override fun onDestroyView() {
        // Dropped so the destroyed view is not held until the fragment itself goes.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        RecorderManager.liveData = null
        super.onDestroy()
    }

    fun renameItem(item: MediaMp3Wrapper, name: String, uri: Uri,mediaMp3: MediaMp3?) {
        isBatchUpdating = true
        Analytics.logEvent("r_5_11_4home_mp3_rename")
        val oldUrl = item.mediaData.uri.toString()
        // Only URLs already in the recorded set are swapped to the new one.
        if (RecorderBaseHelper.mediaData.contains(oldUrl)) {
            RecorderBaseHelper.remove(oldUrl)
            val url = uri.toString()
            RecorderBaseHelper.add(url)
        }
        if(mediaMp3!=null){
            item.mediaData=mediaMp3
        }else{
            // Used when no replacement media is passed; "clip" becomes "clip.mp3".
            item.mediaData.name = "$name.mp3"
            item.mediaData.uri = uri
        }
        isBatchUpdating = false
        val page = binding?.recyclerView?.adapter as? Mp3Adapter
        if (page != null) {
            // A shown item only needs its row redrawn; otherwise the whole list is reloaded.
            val index = page.currentList.indexOf(item)
            if (index != -1) {
                page.notifyItemChanged(index)
                return
            }
        }
        mp3ViewModel.load(applicationContext)
    }
}
