package com.synerix.android.screen.recorder.ui.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.view.ActionMode
import android.view.Menu
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AlertDialog
import com.synerix.android.screen.recorder.ui.main.HideTrashTipsTask.hideTrashTipsAfterDelay
import kotlinx.coroutines.launch
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import app.binding.HomeFragmentFullBinding
import androidx.lifecycle.Observer
import analytics.Analytics
import appinfo.AppInfo
import appstate.AppState
import com.synerix.android.recorder.base.ad.AdManager
import com.synerix.android.recorder.base.ad.AdShow
import com.synerix.android.recorder.base.utils.ConsentManager
import com.synerix.android.lib.recorder.util.IdleAdLoader
import com.synerix.android.recorder.base.ad.AdLoadWrapper
import java.lang.ref.WeakReference
import capture.state.CaptureState
import com.synerix.android.recorder.base.app.AppPrefs
import capture.state.StateUtils.isCapturing
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.recorder.base.BaseActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The main screen: the media pages (videos, screenshots, GIFs, MP3s) in a pager under tabs, opened on the tab
 * that the extra open_tab names; the action mode of the edit modes (delete, select all); the
 * record button shown on the videos page.
 */
class MainActivity : BaseActivity() {

    lateinit var dataBinding: HomeFragmentFullBinding
    val viewModel: MainViewModel by lazy { ViewModelProvider(this)[MainViewModel::class.java] }
    var actionMode: ActionMode? = null
    var menu: Menu? = null
    /** The trash tip: its stub until shown, then the tip it inflated. */
    val trashTipsLayout: View get() = dataBinding.viewTrashTips.root ?: dataBinding.viewTrashTips.viewStub!!
    var uiReadyIdleHandler: MessageQueue.IdleHandler? = null
    var batteryRequestCode = 0
    var adPlacement: String? = null
    val bannerAdAgent by lazy { MainBannerAdAgent(this) }
    private var adsLoaded = false
    private var fabStateCallback: Observable.OnPropertyChangedCallback? = null

    val totalCountObserver = Observer<Int> { count ->
        dataBinding.tabLayout.getTabAt(0)?.let { tab ->
            val title = getString(R.string.main_tab_videos)
            tab.text = if (count != null && count > 0) "$title ($count)" else title
        }
    }

    /** Keeps the action mode title at the number of selected items. */
    val selectedCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            actionMode?.title = (viewModel.editMode.value?.selected?.get() ?: 0).toString()
        }
    }

    /** Keeps the select-all item checked while every item is selected. */
    val fullCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            actionMode?.menu?.findItem(R.id.action_select_all)?.isChecked =
                viewModel.selectState.value?.isFull?.get() == true
        }
    }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            val allowed = granted.values.all { it }
            dataBinding.leftPanel.visibility = if (allowed) View.GONE else View.VISIBLE
            if (!allowed) {
                // Asked again once, with a retry that requests the permissions anew.
                AlertDialog.Builder(this)
                    .setMessage(R.string.main_storage_tip)
                    .setPositiveButton(android.R.string.ok, MediaAuthRetryListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.home_fragment_full)
        dataBinding.lifecycleOwner = this
        dataBinding.setMainViewModel(viewModel)
        dataBinding.executePendingBindings()
        // The record controls follow the recorder's state.
        ScreenRecorder.stateObservable.observe(this) { state ->
            viewModel.isRecording.set(state.isCapturing())
            viewModel.canPause.set(state.isCapturing() && Build.VERSION.SDK_INT >= 24)
            viewModel.isPaused.value = state == CaptureState.PauseState
        }
        adPlacement = intent.getStringExtra("ad_placement")
        MainDelayedTask(this, MainDelayedTask.TASK_ID_INIT_VIEW_PAGER).run()
        window.decorView.post(MainDelayedTask(this, MainDelayedTask.TASK_ID_CHECK_NOTCH_HINT))
        switchPage(intent.getIntExtra("open_tab", 0))
        dataBinding.leftPanel.setOnClickListener(MainClickHandler(this, MainClickHandler.TASK_ID_ACTION_STORAGE))
        dataBinding.ivBottomAction.setOnClickListener {
            Analytics.logEvent("r_3_1home_record_tap")
            viewModel.onBottomActionClick(it)
        }
        fabStateCallback = MainFabStateCallback(this).also { viewModel.fabVisible.addOnPropertyChangedCallback(it) }
        viewModel.fabVisible.notifyChange()
        // Once the UI is idle: the version dialog and the record controller.
        uiReadyIdleHandler = IdleTaskHandler(this, 0).also { Looper.myQueue().addIdleHandler(it) }
        bannerAdAgent.bannerAdLiveData.observe(this, bannerAdAgent.bannerAdObserver)
        // A user who turns VIP loses the banner at once.
        AppState.isVip.observe(this) { vip -> if (vip == true) dataBinding.previewCard.visibility = View.GONE }
        // Ads are asked for once the user's consent allows it (at once when it did at an earlier start).
        ConsentManager.consentResult.observe(this) {
            if (AdLoadWrapper.canRequestAds && !adsLoaded) {
                adsLoaded = true
                loadAds()
            }
        }
        ConsentManager.requestConsentInfo(WeakReference(this))
    }

    /**
     * The banner under the pages, and, once the main thread is idle, the ads that other screens
     * show (app-open on return, confirm dialogs, after a recording, the reward ad): none for VIP users.
     */
    fun loadAds() {
        if (AppState.isVip.value == true) return
        loadBannerAd()
        Looper.myQueue().addIdleHandler(IdleAdLoader(applicationContext, 1))
    }

    /** The banner under the pages (placement "main"): none for VIP users or while ads are off. */
    fun loadBannerAd() {
        if (AppState.isVip.value == true || !AdManager.isAdEnabled("main")) return
        AdShow(this, listOf("main"), listOf(4)).loadAd(BannerAdListener(bannerAdAgent, dataBinding.previewCard))
    }

    override fun onDestroy() {
        fabStateCallback?.let { viewModel.fabVisible.removeOnPropertyChangedCallback(it) }
        fabStateCallback = null
        viewModel.editMode.value?.selected?.removeOnPropertyChangedCallback(selectedCallback)
        viewModel.selectState.value?.isFull?.removeOnPropertyChangedCallback(fullCallback)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.hasExtra("open_tab")) switchPage(intent.getIntExtra("open_tab", 0))
    }

    /** Tells that trashed videos can be recovered; the tip hides after 5 seconds. */
    fun showTrashTips() {
        trashTipsLayout.visibility = View.VISIBLE
        lifecycleScope.launch { hideTrashTipsAfterDelay(this) }
    }

    /** The first-use guide is done: the what's-new dialog may show now. */
    fun guideComplete() = showVersionDialogIfNeeded()

    /** Tells once per version what is new; the stored version code moves to this one. */
    fun showVersionDialogIfNeeded() {
        if (isFinishing) return
        if (AppPrefs.getAppPrefs().getInt("vidma_version_code", 0) >= AppInfo.versionCode) return
        AppPrefs.getAppPrefs().edit().putInt("vidma_version_code", AppInfo.versionCode).apply()
        AlertDialog.Builder(this)
            .setMessage(R.string.vidma_version_content_lite_what_new)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun switchPage(index: Int) {
        val count = dataBinding.viewPager.adapter?.count ?: 0
        if (index in 0 until count) dataBinding.viewPager.currentItem = index
    }

    /** Enters an edit mode with its action mode, or leaves it (Normal). */
    fun switchEditMode(mode: EditMode) {
        if (mode == EditMode.Normal) {
            actionMode?.finish()
            setEditMode(EditMode.Normal)
            viewModel.fabVisible.set(true)
            return
        }
        setEditMode(mode)
        viewModel.fabVisible.set(false)
        if (actionMode == null) {
            actionMode = dataBinding.root.startActionMode(ActionModeCallback(this))
        }
        actionMode?.title = mode.selected.get().toString()
    }

    /** Sets the edit mode and its select state, moving the selection callbacks to them. */
    fun setEditMode(mode: EditMode) {
        if (viewModel.editMode.value == mode) return
        viewModel.editMode.value?.selected?.removeOnPropertyChangedCallback(selectedCallback)
        viewModel.selectState.value?.isFull?.removeOnPropertyChangedCallback(fullCallback)
        viewModel.selectState.value = when (mode) {
            EditMode.ImageEdit -> SelectState.ImageStateChange
            EditMode.VideoEdit -> SelectState.VideoStateChange
            EditMode.GifEdit -> SelectState.GifStateChange
            EditMode.Mp3Edit -> SelectState.Mp3StateChange
            else -> SelectState.NormalStateChange
        }
        mode.selected.set(0)
        mode.selected.addOnPropertyChangedCallback(selectedCallback)
        viewModel.selectState.value?.isFull?.addOnPropertyChangedCallback(fullCallback)
        viewModel.editMode.value = mode
    }

    fun requestStoragePermission() {
        permissionLauncher.launch(
            if (Build.VERSION.SDK_INT >= 33) {
                arrayOf("android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES")
            } else {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        )
    }

    fun requestMediaPermission() = requestStoragePermission()

    companion object {
        const val TAG = "MainActivity"

        fun setFabVisible(activity: MainActivity, visible: Boolean) {
            activity.dataBinding.ivBottomAction.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
