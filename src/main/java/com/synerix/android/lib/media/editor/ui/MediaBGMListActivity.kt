/*
 * Lists background-music tracks from `BgmListViewModel` in a RecyclerView, using data binding with
 * this activity as lifecycle owner. The toolbar's first menu item acts as the save action. It
 * starts disabled, and `updateSaveAction` toggles it, while `BgmSaveListener` handles its clicks.
 * Changes to `bgmState` reach `ActivityObserver`, and `load` is called only after the adapter and
 * observer are attached.
 */
package com.synerix.android.lib.media.editor.ui

import com.synerix.android.recorder.base.BaseActivity as BaseEditorActivity
import analytics.Analytics
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.synerix.android.lib.media.editor.model.BgmListViewModel
import databinding.ActivityVideoBgmListBinding
import observe.ActivityObserver
import res.R

class MediaBGMListActivity : BaseEditorActivity() {
    companion object {
        const val DEFAULT_INDEX = 0

        /** The picked track's name in the result (its uri is the data). */
        const val EXTRA_NAME = "bgm_name"
    }

    lateinit var binding: ActivityVideoBgmListBinding

    /**
     * `ViewModelProvider` scopes the model to this activity, so it outlives configuration changes.
     */
    private val modelLazy = lazy { ViewModelProvider(this)[BgmListViewModel::class.java] }

    fun updateSaveAction(enabled: Boolean) {
        // This needs the menu already inflated, otherwise `getItem(0)` throws.
        val item = binding.toolBar.menu.getItem(0)
        enableSaveAction(enabled, item)
        binding.toolBar.postInvalidate()
    }

    val bgmModel: BgmListViewModel
        get() = modelLazy.value as BgmListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_video_bgm_list
        )
        binding.setViewModel(bgmModel)
        // Without a lifecycle owner, LiveData-bound views in the layout would not update.
        binding.setLifecycleOwner(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = BgmListAdapter(bgmModel)
        bgmModel.bgmState.observe(this, ActivityObserver(this, 1))
        configureToolBar(binding.toolBar)
        binding.toolBar.inflateMenu(R.menu.menu_main)
        // `inflateMenu` must come first so that item 0 exists.
        updateSaveAction(false)
        binding.toolBar.setOnMenuItemClickListener(BgmSaveListener(this))
        window.statusBarColor = resources.getColor(R.color.black)
        bgmModel.load()
        Analytics.logEvent("r_6_4_2video_editpage_bgm_add")
    }
}
