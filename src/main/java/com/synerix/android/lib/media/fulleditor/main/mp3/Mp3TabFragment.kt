/*
 * Shows the user's MP3 recordings as a list of MP3 rows and date rows, and handles playing,
 * renaming, sharing, selecting and deleting them. The activity-scoped Mp3TabViewModel holds the
 * list and the selection, and its mp3List feeds Mp3Adapter. The list reloads when the permission
 * check passes at creation, when RecorderManager's live data fires, when the MP3 count changes,
 * and when MediaUriRegistry reports a media change. Edit mode comes from the shared editor view
 * model: Mp3Edit turns on selection, and its delete and select-all events act on the selected ids.
 * Renames and deletes go through MediaOperateImpl; when a rename needs write access, its retry
 * waits in pendingAction until onActivityResult sees request code 139.
 */
package com.synerix.android.lib.media.fulleditor.main.mp3

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.Mp3ItemBinding
import app.media.bridge.AppEvents
import com.synerix.android.lib.media.fulleditor.main.gif.DeleteCallback
import com.synerix.android.recorder.base.LatestDataMgr as RecorderBaseHelper
import com.synerix.android.recorder.base.MediaUriRegistry
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.synerix.android.recorder.storage.media.MediaMp3
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.recorder.base.BaseFragment
import com.synerix.android.screen.recorder.ui.main.EditMode
import com.synerix.android.screen.recorder.ui.main.MainViewModel as EditorViewModel
import com.synerix.android.screen.recorder.ui.main.MainActivity
import app.databinding.Mp3TabBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permission.PermissionHelper
import prefs.RecorderManager
import res.R

class Mp3TabFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this is the same instance that the activity and its other
     * fragments get for this type.
     */
    val mp3ViewModel: Mp3TabViewModel by activityViewModels()

    private val editorViewModel by activityViewModels<EditorViewModel>()

    /**
     * Set in onCreateView and nulled in onDestroyView, so every use goes through a null check.
     */
    var binding: Mp3TabBinding? = null

    /**
     * Set in onCreate before any load, and used for every load here instead of the fragment's own
     * context.
     */
    lateinit var applicationContext: Context

    // Runs once the write permission request (request code 139) was granted.
    var pendingAction: (() -> Unit)? = null

    /**
     * Set to true while removeDeletedItems and renameItem change items, and back to false before
     * each of them returns.
     */
    var isBatchUpdating: Boolean = false

    /**
     * Callers must pass a non-empty list, because list[0] is read unchecked. For [A, B, C], A is
     * deleted now and the callback gets the full list, the rest [B, C] and the index 1; for a
     * single item the rest is empty.
     */
    fun deleteListAboveR(list: List<MediaMp3Wrapper>) {
        val first = list[0]
        val rest = if (list.size > 1) list.subList(1, list.size) else emptyList()
        val callback = DeleteCallback(first, this, list, rest, 1)
        MediaOperateImpl.delete(requireContext(), first.data.uri, first.data.id, MediaType.MP3, callback)
    }

    /** Drops [mp3List] from the recorded set and from the list after the write permission went through. */
    fun removeDeletedItems(scope: CoroutineScope, mp3List: List<MediaMp3Wrapper>) {
        isBatchUpdating = true
        for (mp3 in mp3List) {
            RecorderBaseHelper.removeNewMp3(mp3.data.uri.toString())
            mp3.remove = true
            // Main.immediate runs the removal at once when already on the main thread, and
            // otherwise queues it there in loop order.
            scope.launch(Dispatchers.Main.immediate) {
                mp3ViewModel.removeById(mp3.data.id)
            }
        }
        isBatchUpdating = false
        // Launched after every removal on the same dispatcher, so edit mode ends only once the
        // removals have run.
        scope.launch(Dispatchers.Main.immediate) {
            updateEditMode(true)
        }
    }

    /**
     * isDelete true means a delete finished: the selection is logged, the rows go through
     * deleteItems, and edit mode returns to Normal. False keeps edit mode and only refreshes the
     * action mode title, for example with 3 selected.
     */
    fun updateEditMode(isDelete: Boolean) {
        if (isDelete) {
            // The analytics events read the selection before deleteItems runs.
            Analytics.logEvent("r_5_11_3home_mp3_delete") {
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
            (activity as? MainActivity)?.switchEditMode(EditMode.Normal)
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
        // Only request code 139 is handled here.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val action = pendingAction
                // Cleared before the call, so a retry that asks for permission again can store its
                // new action without it being wiped afterwards.
                pendingAction = null
                action?.invoke()
            } else {
                // A refusal drops the retry and only refreshes the title; the selection stays.
                pendingAction = null
                updateEditMode(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applicationContext = requireContext().applicationContext
        // Without the permission nothing loads here, and the list waits for one of the observers
        // below.
        if (PermissionHelper.check(applicationContext)) {
            mp3ViewModel.load(applicationContext)
        }
        // Observed with the fragment as owner, so a destroyed fragment is not kept and reloads no
        // more; cleared again in onDestroy.
        RecorderManager.liveData = MutableLiveData<Any>().apply {
            observe(this@Mp3TabFragment) {
                mp3ViewModel.load(applicationContext)
            }
        }
        // Any change of the MP3 count reloads the whole list.
        RecorderBaseHelper.mp3Count.observe(this) {
            mp3ViewModel.load(applicationContext)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent and not attached; the fragment manager attaches the returned
        // root.
        return DataBindingUtil.inflate<Mp3TabBinding>(inflater, R.layout.fragment_mp3_tab, null, false, null).apply {
            viewModel = mp3ViewModel
            // The view owns the binding's lifecycle, so a destroyed view is not kept observing.
            lifecycleOwner = viewLifecycleOwner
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
        // Leaving Mp3Edit clears the selection, and every row is rebound so its selection state
        // follows isSelectMode.
        editorViewModel.editMode.observe(viewLifecycleOwner) {
            mp3ViewModel.isSelectMode.set(it == EditMode.Mp3Edit)
            if (it != EditMode.Mp3Edit) mp3ViewModel.selectedMap.clear()
            binding?.recyclerView?.adapter?.notifyDataSetChanged()
        }
        mp3ViewModel.mp3List.observe(viewLifecycleOwner) {
            (binding?.recyclerView?.adapter as? Mp3Adapter)?.submitList(it)
        }
        // The action mode's delete, taken by the page of the current edit mode.
        var skipStored = editorViewModel.editModeEvent.value != null
        editorViewModel.editModeEvent.observe(viewLifecycleOwner) {
            if (skipStored) {
                skipStored = false
                return@observe
            }
            val selected = mp3ViewModel.selected()
            // Only the page in Mp3Edit acts, and only with a non-empty selection, which also keeps
            // deleteListAboveR from getting an empty list.
            if (editorViewModel.editMode.value == EditMode.Mp3Edit && selected.isNotEmpty()) deleteListAboveR(selected)
        }
        editorViewModel.selectAllEvent.observe(viewLifecycleOwner) { event ->
            if (editorViewModel.editMode.value != EditMode.Mp3Edit) return@observe
            // Content that getContent returns as null ends the handler without touching the
            // selection.
            val all = event.getContent() ?: return@observe
            mp3ViewModel.selectedMap.clear()
            // Only type 1 rows, the MP3 rows, are selected; date rows are left out, and false
            // leaves the selection empty.
            if (all) mp3ViewModel.mp3List.value.orEmpty().filter { it.type == 1 }.forEach { mp3ViewModel.selectedMap[it.data.id] = true }
            // The new count goes to EditMode.Mp3Edit.selected.
            EditMode.Mp3Edit.selected.set(mp3ViewModel.selectedCount())
            binding?.recyclerView?.adapter?.notifyDataSetChanged()
        }
        MediaUriRegistry.mediaChangedEvent.observe(viewLifecycleOwner) {
            mp3ViewModel.load(applicationContext)
        }
        mp3ViewModel.itemClickEvent.observe(viewLifecycleOwner) { event ->
            val (icon, item) = event.getContent() ?: return@observe
            PopupMenu(requireContext(), icon).apply {
                menuInflater.inflate(R.menu.menu_mp3_item, menu)
                setOnMenuItemClickListener { handleMenuItemClick(this@Mp3TabFragment, item, it) }
                show()
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so nothing uses a binding whose views are being torn down.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Drops the live data created in onCreate, so RecorderManager no longer holds this
        // fragment's observer.
        RecorderManager.liveData = null
        super.onDestroy()
    }

    /**
     * Takes mediaMp3 as the item's new data when given; otherwise it copies the data with the new
     * name and uri, so "song" becomes "song.mp3".
     */
    fun renameItem(item: MediaMp3Wrapper, name: String, uri: Uri,mediaMp3: MediaMp3?) {
        isBatchUpdating = true
        Analytics.logEvent("r_5_11_4home_mp3_rename")
        val oldUrl = item.data.uri.toString()
        // The new-MP3 mark moves from the old uri to the new one only if the old uri had it.
        if (RecorderBaseHelper.mp3Urls.contains(oldUrl)) {
            RecorderBaseHelper.removeNewMp3(oldUrl)
            val url = uri.toString()
            RecorderBaseHelper.addNewMp3(url)
        }
        if(mediaMp3!=null){
            item.data=mediaMp3
        }else{
            item.data = item.data.copy(name = "$name.mp3", uri = uri)
        }
        isBatchUpdating = false
        val page = binding?.recyclerView?.adapter as? Mp3Adapter
        if (page != null) {
            // Finding the item rebinds just its row; if it is no longer in the adapter's list, the
            // whole list reloads instead.
            val index = page.currentList.indexOf(item)
            if (index != -1) {
                page.notifyItemChanged(index)
                return
            }
        }
        mp3ViewModel.load(applicationContext)
    }

    /** Asks for the new name of an MP3 and renames its file. */
    fun showRenameDialog(item: MediaMp3Wrapper) {
        val input = EditText(requireContext()).apply { setText(item.displayName) }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.main_rename_title)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // The name is trimmed, and a blank or unchanged name does nothing.
                if (name.isNotEmpty() && name != item.displayName) rename(item, name)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun rename(item: MediaMp3Wrapper, name: String) {
        MediaOperateImpl.rename(requireContext(), item.data.uri, name, MediaType.MP3, item.data.id, object : WriteMediaFileCallback {
            override fun writeSuccess(uri: Uri) {
                // The isAdded check skips the update when the fragment was removed before the
                // rename finished.
                if (isAdded) renameItem(item, name, uri, null)
            }

            override fun onNewMp3(mp3: MediaMp3) {
                if (isAdded) renameItem(item, name, mp3.uri, mp3)
            }

            override fun requestWritePermission(intentSender: IntentSender, uri: Uri) {
                // Stores the same rename as the retry, which onActivityResult runs once access is
                // granted.
                pendingAction = { rename(item, name) }
                // The result comes back to onActivityResult under REQUEST_CODE.
                startIntentSenderForResult(intentSender, REQUEST_CODE, null, 0, 0, 0, null)
            }
        })
    }

    /** Opens the player on an MP3 of the list; its "new" mark goes. */
    fun openPlayer(item: MediaMp3Wrapper) {
        Analytics.logEvent("r_5_11_1home_mp3_tap")
        // Opening an MP3 clears its new mark first.
        RecorderBaseHelper.removeNewMp3(item.data.uri.toString())
        startActivity(
            Intent(requireContext(), AudioPlayActivity::class.java)
                .putExtra("audio_uri", item.data.uri)
                .putExtra("audio_name", item.data.name)
        )
    }

    class Mp3ItemHolder(val binding: Mp3ItemBinding) : RecyclerView.ViewHolder(binding.root)

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The MP3 page's rows: MP3s (mp3_item) and the date rows with their date. A tap plays the MP3,
     * a long press starts the MP3 edit mode, in which a tap selects; the icon opens the row's menu.
     */
    class Mp3Adapter(private val fragment: Mp3TabFragment) : ListAdapter<MediaMp3Wrapper, RecyclerView.ViewHolder>(
        AsyncDifferConfig.Builder(DIFF).setBackgroundThreadExecutor { it.run() }.build()
    ) {
        // The row type is the wrapper's type: 1 inflates mp3_item, and any other value makes a
        // plain TextView date row.
        override fun getItemViewType(position: Int) = getItem(position).type

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                val binding = DataBindingUtil.inflate<Mp3ItemBinding>(LayoutInflater.from(parent.context), R.layout.mp3_item, parent, false)
                // Ties the row binding to the view's lifecycle, not the fragment's.
                binding.lifecycleOwner = fragment.viewLifecycleOwner
                return Mp3ItemHolder(binding)
            }
            val text = TextView(parent.context)
            text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RowHolder(text)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            if (holder is RowHolder) {
                // Date rows show only the item's date and get no listeners.
                holder.text.text = item.date
                return
            }
            val binding = (holder as Mp3ItemHolder).binding
            val viewModel = fragment.mp3ViewModel
            binding.setVariable(10, item)
            binding.setVariable(24, viewModel)
            // Applies the bindings now, so the row shows this item before the listeners are set.
            binding.executePendingBindings()
            binding.root.setOnClickListener {
                // In select mode a tap toggles the item's selection; otherwise it opens the
                // player.
                if (viewModel.isSelectMode.get()) viewModel.toggleSelection(item.data.id) else fragment.openPlayer(item)
            }
            // A long press enters Mp3Edit and selects this item; it returns true, so no tap
            // follows.
            binding.root.setOnLongClickListener {
                (fragment.activity as? MainActivity)?.switchEditMode(EditMode.Mp3Edit)
                viewModel.toggleSelection(item.data.id)
                true
            }
        }
    }

    companion object {
        /** The request for write access before a delete or rename. */
        const val REQUEST_CODE = 139

        /**
         * Two items count as the same row only if type, id and date all match, so a date row and
         * an MP3 row never do; contents compare the whole wrapper.
         */
        val DIFF = object : DiffUtil.ItemCallback<MediaMp3Wrapper>() {
            override fun areItemsTheSame(oldItem: MediaMp3Wrapper, newItem: MediaMp3Wrapper) =
                oldItem.type == newItem.type && oldItem.data.id == newItem.data.id && oldItem.date == newItem.date

            override fun areContentsTheSame(oldItem: MediaMp3Wrapper, newItem: MediaMp3Wrapper) = oldItem == newItem
        }

        /** The row menu: rename, share or delete the MP3. */
        @JvmStatic
        fun handleMenuItemClick(fragment: Mp3TabFragment, item: MediaMp3Wrapper, menuItem: MenuItem): Boolean {
            // Ids not handled here return false, leaving the click unconsumed. Delete wraps the
            // single item in a list, and share posts an audio share event for its uri.
            when (menuItem.itemId) {
                R.id.menu_rename -> fragment.showRenameDialog(item)
                R.id.menu_share -> AppEvents.shareEvent.value =
                    AppEvents.videoEvent(fragment.requireContext(), item.data.uri, "audio/*", "r_6_0video_player_share")
                R.id.menu_delete -> fragment.deleteListAboveR(listOf(item))
                else -> return false
            }
            return true
        }
    }
}
