/*
 * Hosts MediaSourceFragment so the user can pick media, then hands the picks back. It observes the
 * model's selectedCount and invalidates the menu, so the import action is shown only while
 * something is selected. Import collects the selected items from the model's current list in the
 * order they were chosen. For GIF or MP3 the first item's URI goes out through EventBus; otherwise
 * the list is returned as the activity result. Going back with a selection asks for confirmation
 * before finishing.
 */
package com.synerix.android.lib.media.fulleditor.preview.selector

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import binding.ActivityMediaSourceSelectorBinding
import com.synerix.android.recorder.base.ConfirmDeleteDialog
import com.synerix.android.recorder.base.RecLogger as LogConfig
import com.synerix.android.recorder.log.L as FileLogger
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.screen.recorder.ui.model.MediaWrapperContract
import events.EventBus
import livedata.Event
import com.synerix.android.recorder.base.RecLogger as LogRecorder
import mediaeditor.R
import analytics.Analytics
import java.io.Serializable
import java.lang.ref.WeakReference

class MediaSourceSelectorActivity : BaseActivity() {
    companion object {
        const val noFlags = 0
    }


    private lateinit var mBinding: ActivityMediaSourceSelectorBinding

    /**
     * ViewModelProvider(this) scopes the model to this activity, so any fragment requesting it
     * with the activity as owner gets the same instance.
     */
    private val viewModel: MediaSelectorModel by lazy {
        ViewModelProvider(this)[MediaSelectorModel::class.java]
    }

    /**
     * Null when the "media_type" extra is absent, which sends import down the non-GIF, non-MP3
     * path.
     */
    private val mediaType: Serializable? by lazy {
        intent.getSerializableExtra("media_type")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding =
            DataBindingUtil.setContentView(
                this,
                R.layout.activity_media_source_selector
            )
        setSupportActionBar(mBinding.toolbar)

        setActivityTitle(getString(R.string.vidma_selector))
        mBinding.toolbar.setNavigationIcon(R.drawable.ic_arrow_navi)
        mBinding.toolbar.setNavigationOnClickListener { onSupportBackPressed() }

        // invalidateOptionsMenu leads to onPrepareOptionsMenu, which recomputes the import item's
        // visibility.
        viewModel.selectedCount.observe(this, Observer { invalidateOptionsMenu() })

        // allowStateLoss lets the commit go through even if the state was already saved.
        supportFragmentManager.commit(allowStateLoss = true) {
            replace(R.id.flContainer, MediaSourceFragment())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.media_selected, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.importId -> {
                // Maps media id to item, for items marked true in selectedMap only.
                val selectedById = HashMap<Int, MediaWrapperContract>()
                viewModel.list.value?.forEach { contract ->
                    if (viewModel.selectedMap[contract.getMediaId()] == true) {
                        selectedById[contract.getMediaId()] = contract
                    }
                }
                // Keep the order in which the items were selected
                val all = ArrayList<MediaWrapperContract>()
                // Ids in selectedOrder with no matching item in the current list are skipped.
                val iterator = viewModel.selectedOrder.iterator()
                while (iterator.hasNext()) {
                    selectedById[iterator.next()]?.let { all.add(it) }
                }
                if (LogConfig.isLoggable(Log.INFO)) {
                    val msg =
                        "Thread[${Thread.currentThread().name}]: method->getAllSelectedItems mediaWrappers: $all"
                    Log.i("MediaSelectorModel", msg)
                    if (LogConfig.recordEnabled) {
                        LogRecorder.record("MediaSelectorModel", msg, LogConfig.records)
                    }
                    if (LogConfig.fileLogEnabled) {
                        FileLogger.info("MediaSelectorModel", msg)
                    }
                }

                if (mediaType == MediaType.GIF || mediaType == MediaType.MP3) {
                    val i = Intent()
                    // Only the first selected item is passed on in this path.
                    i.putExtra("edit_media_uri", all[0].getMediaUri())
                    if (mediaType == MediaType.GIF) {
                        i.putExtra("edit_media_type", "gif")
                    } else {
                        i.putExtra("edit_media_type", "mp3")
                    }
                    i.putExtra("key_channel_from", "select_source")
                    // The activity is wrapped in a WeakReference, so the event does not hold it
                    // strongly after it finishes.
                    EventBus.editMediaEvent.postValue(Event(WeakReference(this) to i))
                } else {
                    Analytics.logEvent("r_6_11video_editpage_media_add") {
                        putInt("count", all.size)
                    }
                    val i = Intent()
                    // putParcelableArrayListExtra takes this list, so MediaWrapperContract items
                    // are Parcelable.
                    i.putParcelableArrayListExtra("selected_items_key", all)
                    setResult(RESULT_OK, i)
                }

                // Both paths finish. The GIF/MP3 path sets no result, so the caller sees
                // RESULT_CANCELED by default.
                finish()
            }
        }
        // Returning true for every item means the superclass never handles any menu item here.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.importId)?.isVisible = (viewModel.selectedCount.value ?: 0) > 0
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onSupportBackPressed() {
        // With a selection, a ConfirmDeleteDialog is shown instead. Confirming finishes without
        // setting a result.
        if ((viewModel.selectedCount.value ?: 0) > 0) {
            supportFragmentManager.commit(allowStateLoss = true) {
                add(ConfirmDeleteDialog().apply {
                    scene = "save_edit"
                    onConfirm = {
                        finish()
                    }
                }, "confirm_dialog")
            }
        } else {
            super.onSupportBackPressed()
        }
    }

}
