/*
 * Hosts the full video editor. It plays one clip in an ExoMediaView preview, swaps feature boards
 * into a single container, and draws text and emoji stickers on two StickerViews laid over the
 * preview. EditViewModel owns the player controller and the media list, PlaybackViewModel keeps
 * the sticker bookkeeping, and the subtitle and emoji view models hold the item lists that the
 * boards show. Sticker edits arrive as actions on editState and end by locking or unlocking a
 * sticker view through stickModeEvent. Saving checks storage permission and free space, packs the
 * edit into SaveParams and hands it to SaveActivity. Leaving with changes goes through a confirm
 * dialog.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import com.synerix.android.recorder.base.BaseActivity
import ads.BannerAd
import com.synerix.android.recorder.base.ad.BannerAdAgent
import analytics.Analytics
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.synerix.android.recorder.base.app.AppPrefs
import appstate.AppState
import app.media.bridge.AppEvents as RecorderManager
import toast.ToastUtils as ToastExt
import com.synerix.android.lib.media.editor.bean.FilterType
import com.synerix.android.lib.media.editor.data.BGMInfo
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import com.synerix.android.lib.media.fulleditor.preview.EditPreviewRender
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.preview.listener.IGetPlayer
import com.synerix.android.lib.media.fulleditor.preview.listener.OnEditOperateListener
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel.STICK_MODE
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.ui.SaveActivity
import com.synerix.android.lib.media.fulleditor.subtitle.EditEmojiFragment
import com.synerix.android.lib.media.fulleditor.subtitle.EditSubtitleFragment
import com.synerix.android.lib.media.fulleditor.subtitle.EmojiBoardFragment
import com.synerix.android.lib.media.fulleditor.subtitle.SubtitleStyleFragment
import com.synerix.android.lib.media.fulleditor.subtitle.model.EditEmojiViewModel
import com.synerix.android.lib.media.fulleditor.subtitle.model.EditSubtitleViewModel
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.TextSticker
import com.synerix.android.lib.media.fulleditor.trim.VideoTrimFragment
import com.synerix.android.lib.media.gles.util.RatioType
import com.synerix.android.lib.recorder.config.VideoResolution
import com.synerix.android.lib.recorder.ui.controller.floating.FloatingController
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatingContract
import com.synerix.android.lib.recorder.ui.grant.PermissionSettingActivity
import com.synerix.android.lib.recorder.ui.other.RecorderErrorActivity
import com.synerix.android.lib.recorder.util.ScreenUtils
import com.synerix.android.recorder.base.ConfirmDeleteDialog
import com.synerix.android.recorder.base.GlanceState
import com.synerix.android.recorder.base.RecLogger as LogConfig
import com.synerix.android.recorder.base.VipHelper
import com.synerix.android.recorder.base.app.CAMERA_PAUSE_RESUME_EVENT
import com.synerix.android.recorder.base.config.VideoQualityMode
import com.synerix.android.recorder.log.L as RemoteLogger
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import databinding.EditActivityBinding
import databinding.EditVipBannerBinding
import editdata.EditSequence
import editdata.SwapParams
import editor.EditViewModel
import editor.EmojiStickerAction
import editor.PlaybackViewModel
import editor.TextStickerAction
import events.StickModeEvent
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.synerix.android.recorder.base.RecLogger as LogUtils
import media.R
import common.R as CommonR
import recorder.R as RecorderR
import music.MusicFragment
import permission.PermissionHelper
import playback.EditInnerController
import stickeractions.StickerAddAction
import stickeractions.StickerDisableAction
import stickeractions.StickerDoneAction
import stickeractions.StickerUpdateAction
import stickeractions.SubtitleStickerAction
import stickeritems.EmojiItem
import stickeritems.SubtitleItem
import stickerstate.StickerAction
import stickerstate.StickerActionState
import com.synerix.android.lib.recorder.util.DeviceUtils
import com.synerix.android.recorder.base.StorageUtils
import app.media.bridge.AppEvents
import utils.DimenUtils
import uiutils.SizeUtils

/**
 * Implements OnEditOperateListener so boards can ask for swaps through onFragmentSwap, and
 * IGetPlayer so they can reach the player, crop view and subtitle style container held by this
 * screen's binding.
 */
@Suppress("SameParameterValue")
class EditActivityExo : BaseActivity(), OnEditOperateListener, IGetPlayer {

    /**
     * Bound to the main looper. The sticker-add runnable is posted here, and onDestroy removes it.
     */
    val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var globalCurrentTotalStorage = 0L

    /**
     * Filled by onStart together with the total. It stays 0 until that coroutine finishes. Because
     * the required space is at least 102400, a 0 here always fails the check in saveVideoAction.
     */
    @Volatile
    private var globalCurrentAvailableStorage = 0L

    @Volatile
    var errorTime = 0L

    /**
     * Assigned in onCreate before initView runs, so any member that touches it earlier throws.
     */
    lateinit var binding: EditActivityBinding

    /**
     * All four view models come from this activity's store in initView. onNewIntent clears the
     * store, so the next initView gets new instances.
     */
    lateinit var mViewModel: EditViewModel
    lateinit var stickModel: PlaybackViewModel
    lateinit var subtitleViewModel: EditSubtitleViewModel
    lateinit var emojiViewModel: EditEmojiViewModel

    /**
     * The board last committed. The show methods assign it right after queueing their transaction,
     * so it can point at a fragment that is not attached yet. Back handling, board heights and
     * sticker selection clearing all test its type.
     */
    @JvmField
    var currentFragment: Fragment? = null

    /**
     * Read from the edit_media_uri extra. When it is absent, initView falls back to the base
     * class's shareUri.
     */
    private var editMediaUri: Uri? = null

    /**
     * Tools container height, measured on the first board swap made while EditFragment is current.
     * A value of 0 means it has not been measured yet.
     */
    private var mainEditBoardHeight = 0
    /**
     * Height used by the subtitle and emoji boards. It starts equal to the main height and changes
     * only through requestExpandDecorationBoard.
     */
    private var decorationBoardHeight = 0

    /**
     * The last sticker-add runnable posted to handler, kept so onDestroy can cancel it. A newer
     * add overwrites it.
     */
    private var runnable: Runnable? = null

    /**
     * Action to run after storage permission is granted. onRequestPermissionsResult runs it at
     * most once and clears it whatever the outcome.
     */
    private var storageGrantedAction: (() -> Unit)? = null

    /**
     * Carries the container, ad and priority from the ad callback to the main thread. Being lazy,
     * it is created only when first asked for.
     */
    val bannerAdLiveData by lazy { MutableLiveData<Triple<ViewGroup, BannerAd, Int>>() }
    /**
     * A single lazily built observer that passes each emitted triple to displayBannerAdInternal.
     */
    private val bannerAdObserver by lazy {
        Observer<Triple<ViewGroup, BannerAd, Int>> {
            displayBannerAdInternal(it.first, it.second, it.third)
        }
    }

    /** The board now shown, under the name that the duration listener reads it by. */
    val fragment: Fragment? get() = currentFragment

    /** Leaving: true when the exit dialog took over (the edit has changes), as exitClick asks it. */
    fun canExitDirectly() = showExitConfirmDialog()

    /** The editor is left for good: the preview stops, and the home screen opens where asked. */
    fun releaseEditor() {
        mViewModel.pausePlayer()
        jumpToHomeIfNeeded()
    }

    /** The banner ads for the ad container, as BannerAdCallback hands them on. */
    val adEvents = lazy { bannerAdLiveData }

    /**
     * Handed to the view model in initData as its watermark handler.
     */
    private val waterMarkOperate = WaterMarkOperate(this)

    /**
     * Player error listener, built once with this activity and registered on the player in
     * initData.
     */
    private val onErrorListener = OnErrorListener(this)

    /**
     * Pads the edge-to-edge root by the system bar insets, but only on a side whose padding is
     * still 0, so repeated inset passes do not stack. For example, top padding 0 with a 63px inset
     * becomes 63, and the next pass sees 63 and keeps it.
     */
    private fun applyDefaultInsets(targetView: View, insets: Insets) {
        var targetViewTop = targetView.paddingTop
        var targetViewBottom = targetView.paddingBottom
        if (targetViewTop == 0) {
            targetViewTop += insets.top
        }
        if (targetViewBottom == 0) {
            targetViewBottom += insets.bottom
        }
        // Bottom padding is recomputed on every pass. After the style panel hides, the padding is
        // 0, so the next pass puts the inset back.
        targetView.setPadding(
            targetView.paddingLeft,
            targetViewTop,
            targetView.paddingRight,
            if (binding.subtitleStyleContainer.isVisible) {
                // no bottom padding while the subtitle style panel is shown
                0
            } else {
                targetViewBottom
            }
        )
    }

    /**
     * Shows a banner in the container and records its priority in the view tag. A smaller value
     * wins: with tag 2, priority 1 replaces the ad, while 2 or 3 return early. An untagged
     * container, or one whose tag is not an Int, always shows the new ad.
     */
    private fun displayBannerAdInternal(viewGroup: ViewGroup, bannerAd: BannerAd, priority: Int) {
        val taggedPriority = viewGroup.tag

        // keep the shown ad unless its priority value is greater than the new one
        if (taggedPriority != null && taggedPriority is Int && taggedPriority <= priority) {
            return
        }
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        bannerAd.show(viewGroup, layoutParams)
        // The next call reads this tag to decide whether to replace the ad.
        viewGroup.tag = priority
        viewGroup.isVisible = true
    }

    /**
     * Picks the sticker view an action targets from its state type. Any other state gives null,
     * and the editState observer then drops the action.
     */
    private fun getStickerView(action: StickerActionState): StickerView? {
        return when (action) {
            is TextStickerAction -> binding.textSticker
            is EmojiStickerAction -> binding.emojiSticker
            else -> null
        }
    }

    /**
     * Taps on the crop view go straight to the view model with the tapped value.
     */
    private fun initCropImageView() {
        binding.cropImageView.setOnSimpleClickListener {
            mViewModel.onCropViewClick(it)
        }
    }

    /**
     * Builds the preview for one clip. The render is created once and kept on the player, so a
     * later call from onNewIntent reuses it and only refreshes it. The media list is emptied and
     * refilled with a single source at position 0, which is also selected. Every listener is
     * attached before prepare, which runs last, so no callback is missed.
     */
    private fun initData(videoUri: Uri) {
        if (binding.player.render == null) {
            val editPreviewRender = EditPreviewRender(this, false)
            val color = Color.parseColor("#333333")
            // Each channel is cut from the parsed ARGB int by shift and mask. Dividing by 255f and
            // multiplying by 255 gives back the same 0 to 255 value.
            editPreviewRender.clearColor = Triple(
                ((color shr 16 and 0xff) / 255f * 255).toInt(),
                ((color shr 8 and 0xff) / 255f * 255).toInt(),
                ((color and 0xff) / 255f * 255).toInt()
            )
            binding.player.render = editPreviewRender
        }
        val render = binding.player.render as EditPreviewRender
        render.refresh()

        // The controller reaches the player only through a WeakReference, so it does not keep the
        // view alive.
        mViewModel.setUp(
            videoUri, EditInnerController(WeakReference(binding.player), 10),
            render
        )
        mViewModel.waterMarkOperate = waterMarkOperate
        mViewModel.mediaManager.run {
            removeAllMedias()
            val source = MediaSourceData().apply {
                uri = videoUri
                position = 0
            }
            addMediaItem(source)
            mViewModel.selectMedia(source)
        }
        binding.player.mediaBuilder.update(null, mViewModel.mediaManager.allMediaItems)
        binding.player.setTimeChangeListener(mViewModel.timeChangeListener)
        binding.player.setOnPrepareListener(mViewModel.prepareListener)
        binding.player.setOnCompletedListener(mViewModel.completedListener)
        binding.player.setOnErrorListener(onErrorListener)
        binding.player.setOnSeekCompleteListener(mViewModel.seekCompleteListener)
        binding.player.setOnStateChangeListener(mViewModel.stateChangeListener)
        binding.player.setOnMediaItemTransitionListener(MediaReadyListener(this))
        binding.player.setOnDurationChangeListener(DurationChangeListener(this))
        binding.player.prepare()
    }

    /**
     * Saves at once if storage permission is already held. Otherwise it asks for permission and
     * saves from the granted callback; a denial drops the save.
     */
    private fun saveClick() {
        if (PermissionHelper.hasStoragePermission(this)) {
            saveVideoAction()
        } else {
            requestMediaAccessPermissions { saveVideoAction() }
        }
    }

    /**
     * Emoji stickers start locked and constrained. They unlock only when an EDIT event for the
     * emoji or both channel reaches the stickModeEvent observer.
     */
    private fun initEmojiStickerView() {
        val icons = DimenUtils.createIcons(this, null, 4)
        binding.emojiSticker.setIcons(icons)
        binding.emojiSticker.setLocked(true)
        binding.emojiSticker.setConstrained(true)
        binding.emojiSticker.setOnStickerOperationListener(StickerPrimaryListener(this))
    }

    /**
     * Also gives stickModel to the view model, so it must run after both are obtained in initView.
     * The icon callback opens the style panel for the touched text sticker.
     */
    private fun initTextStickerView() {
        mViewModel.stickModel = stickModel
        val icons = DimenUtils.createIcons(this, { sticker: Sticker? ->
            initTextStickerViewOperation(sticker)
        }, 2)
        binding.textSticker.setIcons(icons)
        binding.textSticker.setLocked(true)
        binding.textSticker.setConstrained(true)
        binding.textSticker.setOnStickerOperationListener(StickerSecondaryListener(this))
    }

    /**
     * Looks up the item bound to a text sticker. A SubtitleItem opens the style panel with channel
     * modify_from_sticker, which swaps the panel and leaves the sticker view as it is. A missing
     * item is only logged, at level 6.
     */
    private fun initTextStickerViewOperation(sticker: Sticker?) {
        if (sticker is TextSticker) {
            val subtitleModel = PlaybackViewModel.findItem(stickModel.textStickerState, sticker)
            if (subtitleModel != null) {
                if (subtitleModel is SubtitleItem) showSubtitleStyleFragment(subtitleModel, "modify_from_sticker")
            } else if (LogConfig.isLoggable(6)) {
                val logMsg = "method->editIcon onActionUp subtitleModel is null"
                Log.e(TAG, logMsg)
                if (LogConfig.writeToFile) {
                    LogUtils.append(TAG, logMsg, LogConfig.fileLogger)
                }
                if (LogConfig.uploadEnabled && RemoteLogger.enabled) {
                    RemoteLogger.log(4, TAG, logMsg)
                }
            }
        }
    }

    @SuppressLint("ShowToast")
    private fun initView(savedInstanceState: Bundle?) {
        // The safe cast leaves the value null when the extra holds anything other than a Uri.
        editMediaUri = intent.extras?.get("edit_media_uri") as? Uri

        // Read lazily. jumpToHomeIfNeeded compares it with edit_entrance_activity.
        setChannel(lazy { intent.getStringExtra("key_channel_from") })
        mViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[EditViewModel::class.java]
        stickModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[PlaybackViewModel::class.java]
        subtitleViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[EditSubtitleViewModel::class.java]
        emojiViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[EditEmojiViewModel::class.java]

        binding.viewModel = mViewModel
        binding.lifecycleOwner = this

        binding.closeBtn.setOnClickListener { exitClick() }

        binding.exportBtn.setOnClickListener {
            saveClick()
        }

        // With neither URI, no media is loaded and the player is never prepared.
        val targetUri = editMediaUri ?: shareUri
        if (targetUri != null) {
            initData(targetUri)
        }

        // Fresh start: sticker bookkeeping left from an earlier session is wiped, and EditFragment
        // becomes the board.
        if (savedInstanceState == null) {
            stickModel.textStickerState.run {
                savedStickers.clear()
                deleteStickers.clear()
                noChangedStickers.clear()
            }

            stickModel.emojiStickerState.run {
                savedStickers.clear()
                deleteStickers.clear()
                noChangedStickers.clear()
            }
            val fragment = EditFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment, FRAGMENT_TAG_FEATURE)
                .commit()
            currentFragment = fragment
        } else {
            //存在，外界已经回收了fragment，需要移除store中的fragment
            var transaction: FragmentTransaction? =
                supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_KEYBOARD)?.let {
                    supportFragmentManager.beginTransaction().remove(it)
                }
            currentFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_FEATURE)
            if (currentFragment !is EditFragment) {
                val fragment = EditFragment()
                currentFragment = fragment
                if (transaction == null) {
                    transaction = supportFragmentManager.beginTransaction()
                }
                transaction.replace(R.id.container, fragment, FRAGMENT_TAG_FEATURE)
            }
            transaction?.commit()
        }

        // Order matters here: initTextStickerView needs stickModel, and setUpStickerObserve needs
        // every view model to exist.
        initTextStickerView()
        initEmojiStickerView()
        setUpStickerObserve()
        initCropImageView()
        subtitleViewModel.attach(this)

        // Any finishEvent emission closes the screen, whatever its value.
        mViewModel.finishEvent.observe(this, ::finishOnBoolean)
        mViewModel.cropModeEvent.observe(this, ::updateFromBoolean)

        showInterstitialAd()

        // Runs once the lifecycle reaches CREATED. It only ever sets the glance flag to true, when
        // the extra asks for it, and never clears it.
        lifecycleScope.launchWhenCreated {
            if (intent.getBooleanExtra("from_video_glance", false)) {
                GlanceState.setFromGlance(true)
            }
        }
    }

    private fun finishOnBoolean(f: Boolean?) {
        finish()
    }

    /**
     * Entering crop mode drops the crop selection and freezes the transformer; leaving unfreezes
     * it. A null transformer is skipped.
     */
    private fun updateFromBoolean(t: Boolean) {
        mViewModel.run {
            if (t) {
                cropHolder.selection = null
                transformer?.frozen = true
            } else {
                transformer?.frozen = false
            }
        }
    }

    /**
     * Closes at once only when showExitConfirmDialog finds no changes. Otherwise the dialog's
     * confirm performs the same home jump and finish.
     */
    private fun exitClick() {
        if (!showExitConfirmDialog()) {
            jumpToHomeIfNeeded()
            finish()
        }
    }

    /**
     * Starts loading through BannerAdAgent and observes bannerAdLiveData with this lifecycle, so
     * ads are delivered only while the activity is at least started.
     */
    private fun initializeAds(container: ViewGroup) {
        BannerAdAgent(this, BannerAdCallback(this, container as FrameLayout)).load()
        bannerAdLiveData.observe(this, bannerAdObserver)
    }

    /**
     * API 35 and up. Edge-to-edge padding is applied only on those versions.
     */
    private fun isAndroid15OrHigher(): Boolean {
        return Build.VERSION.SDK_INT >= 35
    }

    /**
     * Posts a home jump only when the screen was opened with channel edit_entrance_activity.
     */
    private fun jumpToHomeIfNeeded() {
        if ("edit_entrance_activity" == channel.value) {
            RecorderManager.homeJumpEvent.postValue(RecorderManager.createJumpEvent(this, Any()))
        }
    }

    /**
     * Turns a playback failure into an error screen. ExoPlaybackException source and unexpected
     * types get their own title and message; other types keep the generic title and the exception
     * message, and are logged. The "what" value is msg alone when msg already contains the
     * exception message, and msg plus that message otherwise. A null message becomes an empty
     * string, which every msg contains, so "what" is then "unknown error".
     */
    fun onErrorFinish(error: Exception) {
        var title = getString(R.string.vidma_video_play_fail)
        var msg: String = error.message ?: "unknown error"
        if (error is ExoPlaybackException) {
            when (error.type) {
                ExoPlaybackException.TYPE_SOURCE -> {
                    title = getString(R.string.vidma_video_play_fail_source_incomplete_title)
                    msg = getString(R.string.vidma_video_play_fail_source_incomplete_message)
                }
                ExoPlaybackException.TYPE_UNEXPECTED -> {
                    title = getString(R.string.vidma_video_play_fail_unexpected_title)
                    msg = getString(R.string.vidma_video_play_fail_unexpected_message)
                }
                else -> {
                    if (LogConfig.isLoggable(6)) {
                        val logMsg = "error type:" + error.type
                        Log.e(TAG, logMsg)
                        if (LogConfig.writeToFile) {
                            LogUtils.append(TAG, logMsg, LogConfig.fileLogger)
                        }
                        if (LogConfig.uploadEnabled && RemoteLogger.enabled) {
                            RemoteLogger.log(4, TAG, logMsg)
                        }
                    }
                }
            }
        }
        val bundle = Bundle()
        val errorMessage = error.message.orEmpty()
        val what = if (msg.contains(errorMessage, false)) msg else msg + errorMessage
        // Reported as share whenever a shared URI exists, even if edit_media_uri was the one
        // played.
        bundle.putString("from", if (shareUri != null) "share" else "inner_app")
        bundle.putString("error", "what: $what")
        Analytics.logEvent("dev_play_video_fail", bundle)
        FirebaseCrashlytics.getInstance().recordException(error)
        // The error screen is started with task-clearing flags before this finish runs.
        showErrorTips(title, msg)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (LogConfig.isLoggable(4)) {
            val logMsg = "Thread[" + Thread.currentThread().name + "]: " +
                    "method->onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode
            Log.i(TAG, logMsg)
            if (LogConfig.writeToFile) {
                LogUtils.append(TAG, logMsg, LogConfig.fileLogger)
            }
            if (LogConfig.uploadEnabled) {
                RemoteLogger.info(TAG, logMsg)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is bound before initView, which reads binding. VIP users with tips enabled
        // get the VIP banner instead, and the ad loader never starts.
        binding = DataBindingUtil.setContentView(this, R.layout.edit_activity_exo)
        initView(savedInstanceState)
        binding.root.let {
            if (it is ViewGroup) {
                setupEdgeToEdgeContent(it)
            }
        }
        if (AppState.isVip.value == true && VipHelper.isVipTipsEnabled()) {
            showVipTipsViews()
            return
        }
        initializeAds(binding.flAdContainer)
    }

    /**
     * Returns false to the base class's edge hook. Insets here are handled by
     * setupEdgeToEdgeContent instead.
     */
    override fun enableAdapterEdge(): Boolean {
        return false
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        // Acts only on an intent that carries edit_media_uri. The store is cleared so initView
        // creates new view models, and both sticker views are emptied. setIntent runs before
        // initView so the new extras are read, and the null bundle sends initView down the
        // fresh-start branch.
        super.onNewIntent(intent)
        val uri = intent?.getParcelableExtra<Uri>("edit_media_uri")
        if (uri == null) {
            return
        }
        viewModelStore.clear()
        binding.emojiSticker.clearData()
        binding.textSticker.clearData()
        setIntent(intent)
        initView(null)

        LogConfig.debug(TAG) { "****** onNewIntent **********" }
    }

    override fun onDestroy() {
        // Releases the player model, empties sticker bookkeeping, and cancels any pending
        // sticker-add runnable so it cannot run against a destroyed view.
        mViewModel.release()
        stickModel.run {
            textStickerState.run {
                savedStickers.clear()
                deleteStickers.clear()
                noChangedStickers.clear()
            }

            emojiStickerState.run {
                savedStickers.clear()
                deleteStickers.clear()
                noChangedStickers.clear()
            }
        }
        runnable?.let {
            handler.removeCallbacks(it)
            runnable = null
        }
        AppEvents.release(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mViewModel.pausePlayer()
        // Remembers where playback stood. -1 marks that no controller existed at pause time.
        mViewModel.lastPosition = mViewModel.controller?.currentPosition ?: -1L
        binding.player.pausePlayback()
    }

    override fun onFragmentSwap(fragmentId: EditFragmentId, params: SwapParams?) {
        // Board heights are recorded once, on the first swap made while EditFragment is current.
        // The requested board is then shown and playback paused. Subtitle and emoji boards get
        // 16dp plus the decoration height; all others get the main height. For example, with a
        // 500px main height at density 3, the subtitle board gets 548px.
        if (currentFragment is EditFragment && mainEditBoardHeight == 0) {
            mainEditBoardHeight = binding.toolsContainer.height
            decorationBoardHeight = mainEditBoardHeight
        }
        when (fragmentId) {
            EditFragmentId.EDIT -> showEditFragment()
            EditFragmentId.TRIM -> showVideoTrimFragment()
            EditFragmentId.CROP -> showCropFragment()
            EditFragmentId.RATIO -> showRatioFragment()
            EditFragmentId.MUSIC -> showMusicFragment()
            EditFragmentId.SUB_TITLE -> showEditSubtitleFragment()
            EditFragmentId.SUB_TITLE_STYLE -> {
                // Style and emoji picker swaps need params. Without them no board is shown, but
                // the height is still reset.
                if (params != null) {
                    showSubtitleStyleFragment(params)
                }
            }
            EditFragmentId.EMOJI_STICKER -> showEditEmojiFragment()
            EditFragmentId.SUB_EMOJI_STICKER -> {
                if (params != null) {
                    (params.tag as? Int)?.let { showEmojiBoardFragment(it) }
                }
            }
            EditFragmentId.SPEED -> showSpeedFragment()
            EditFragmentId.DURATION -> showDurationFragment()
            EditFragmentId.FILTER -> showFilterFragment()
        }
        mViewModel.pausePlayer()

        val isSubTitle = fragmentId == EditFragmentId.SUB_TITLE || fragmentId == EditFragmentId.EMOJI_STICKER
        binding.toolsContainer.apply {
            (layoutParams as ConstraintLayout.LayoutParams).height = if (isSubTitle) {
                SizeUtils.dp2px(16f) + decorationBoardHeight
            } else {
                mainEditBoardHeight
            }
            requestLayout()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On API 23 this shows the floating controller and resumes the camera, mirroring the pause
        // in requestMediaAccessPermissions.
        if (Build.VERSION.SDK_INT == 23) {
            FloatingController.show(this, false)
            RecorderManager.cameraPauseResumeEvent.postValue(Pair(CAMERA_PAUSE_RESUME_EVENT.RESUME, true))
            if (RecorderManager.floatingShown.value == true) {
                FloatingContract.instance.resume()
            }
        }
        if (requestCode == REQUEST_CODE_MEDIA_PERMISSION) {
            // When granted, app-wide listeners are told about storage, and about media access when
            // it is full, before the pending action runs. When denied and the system will not show
            // a rationale, the permission settings screen opens.
            val isWriteGranted = PermissionHelper.hasStoragePermission(this)
            if (isWriteGranted) {
                RecorderManager.onStoragePermissionGranted()
                if (PermissionHelper.hasFullMediaAccess(this)) {
                    RecorderManager.onMediaPermissionGranted()
                }
                storageGrantedAction?.invoke()
            } else {
                if (!PermissionHelper.shouldShowRationale(this)) {
                    val intent = Intent(this, PermissionSettingActivity::class.java)
                    intent.putExtra("permission", 0)
                    startActivity(intent)
                }
            }
            // Cleared whatever the outcome, so a later grant never replays an old action.
            storageGrantedAction = null
        }
    }

    override fun onResume() {
        super.onResume()
        // The watermark shows only for non-VIP users with the pref enabled. It is posted, so
        // observers see it on a later main-loop pass.
        mViewModel.showWatermark.postValue((AppState.isVip.value == true).not() && AppPrefs.isWatermarkEnabled())
        binding.player.resumePlayback()
        mViewModel.restorePlayback()
    }

    override fun onStart() {
        super.onStart()
        // Storage figures are refreshed off the main thread on every start, for saveVideoAction to
        // read.
        lifecycleScope.launch(Dispatchers.Default) {
            this@EditActivityExo.globalCurrentTotalStorage = StorageUtils.getTotalStorage(applicationContext)
            globalCurrentAvailableStorage = StorageUtils.getAvailableStorage(applicationContext)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onSupportBackPressed() {
        // Only the main board handles back here; on any other board the press is dropped. If there
        // are unsaved changes, the dialog takes over and nothing else happens.
        if (currentFragment !is EditFragment) return
        if (showExitConfirmDialog()) {
            return
        }
        jumpToHomeIfNeeded()
        super.onSupportBackPressed()
    }

    fun requestExpandDecorationBoard(deltaHeight: Int) {
        // Grows or shrinks the decoration board by deltaHeight, capped at 40% of screen height. On
        // a 2000px screen the cap is 800, so 600 + 300 becomes 800. There is no lower bound, and
        // no layout pass happens when the height is unchanged.
        val height = min(
            decorationBoardHeight + deltaHeight,
            (ScreenUtils.getScreenHeight(this) * 0.4f).toInt()
        )
        if (height != decorationBoardHeight) {
            decorationBoardHeight = height
            binding.toolsContainer.let {
                (it.layoutParams as ConstraintLayout.LayoutParams).height = decorationBoardHeight
                it.requestLayout()
            }
        }
    }

    fun requestMediaAccessPermissions(grantedAction: (() -> Unit)? = null) {
        // Stores the action for onRequestPermissionsResult. On API 23 the floating controls and
        // camera are paused while the system dialog is shown.
        this.storageGrantedAction = grantedAction
        if (Build.VERSION.SDK_INT == 23) {
            FloatingController.hide()
            RecorderManager.cameraPauseResumeEvent.postValue(Pair(CAMERA_PAUSE_RESUME_EVENT.PAUSE, true))
        }
        PermissionHelper.requestStoragePermissions(this, REQUEST_CODE_MEDIA_PERMISSION)
    }

    fun setupEdgeToEdgeContent(rootView: ViewGroup) {
        // Registers the inset listener only on API 35 and up; older versions keep the layout's own
        // padding.
        if (!isAndroid15OrHigher()) {
            return
        }
        ViewCompat.setOnApplyWindowInsetsListener(
            rootView,
            object : OnApplyWindowInsetsListener {
                override fun onApplyWindowInsets(
                    view: View,
                    insets: WindowInsetsCompat
                ): WindowInsetsCompat {
                    return setupEdgeToEdgeContentInsets(view, insets)
                }
            }
        )
    }

    override fun getCropImageView(): CustomCropView {
        return binding.cropImageView
    }

    override fun getPlayer(): ExoMediaView {
        return binding.player
    }

    override fun getSubtitleStyleContainer(): ViewGroup {
        return binding.subtitleStyleContainer
    }

    private fun setupEdgeToEdgeContentInsets(
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Applies the system bar insets as padding and returns CONSUMED, so child views receive no
        // insets.
        val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        applyDefaultInsets(view, systemInsets)
        return WindowInsetsCompat.CONSUMED
    }

    private fun showCropFragment() {
        // Each board method like this replaces R.id.container under the feature tag and allows
        // state loss, so a swap after onSaveInstanceState is not rejected.
        currentFragment = CropFragment().apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, this, FRAGMENT_TAG_FEATURE)
                .commitAllowingStateLoss()
        }
    }

    private fun showDurationFragment() {
        currentFragment = DurationFragment().apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, this, FRAGMENT_TAG_FEATURE)
                .commitAllowingStateLoss()
        }
    }

    private fun showEditEmojiFragment() {
        // Needs a known video duration; 0 or less shows a processing toast and keeps the current
        // board. Touch splitting is turned off while sticker boards show. Coming back from the
        // emoji picker removes the picker first.
        if (mViewModel.videoDuration() <= 0L) {
            Toast.makeText(this, CommonR.string.vidma_processing, Toast.LENGTH_LONG).show()
            return
        }
        binding.editFragmentContainer.isMotionEventSplittingEnabled = false
        val fragment = currentFragment
        if (fragment is EmojiBoardFragment) {
            supportFragmentManager.beginTransaction().remove(fragment)
                .commitAllowingStateLoss()
        }
        currentFragment = EditEmojiFragment().apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, this, FRAGMENT_TAG_FEATURE)
                .commitAllowingStateLoss()
        }
    }

    private fun showEditFragment() {
        // Turns touch splitting back on, undoing what the sticker boards switch off.
        binding.editFragmentContainer.isMotionEventSplittingEnabled = true
        currentFragment = EditFragment().apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, this, FRAGMENT_TAG_FEATURE)
                .commitAllowingStateLoss()
        }
    }

    private fun showEditSubtitleFragment() {
        // Same duration gate as the emoji board. Coming back from the style panel hides its
        // container and removes the panel before the subtitle board replaces the main container.
        if (mViewModel.videoDuration() <= 0L) {
            Toast.makeText(this, CommonR.string.vidma_processing, Toast.LENGTH_LONG).show()
            return
        }
        binding.editFragmentContainer.isMotionEventSplittingEnabled = false
        val fragment = currentFragment
        if (fragment is SubtitleStyleFragment) {
            binding.subtitleStyleContainer.isInvisible = true
            supportFragmentManager.beginTransaction().remove(fragment)
                .commitAllowingStateLoss()
        }
        currentFragment = EditSubtitleFragment().apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, this, FRAGMENT_TAG_FEATURE)
                .commitAllowingStateLoss()
        }
    }

    private fun showEmojiBoardFragment(track: Int) {
        // Opens the emoji picker for a track, and copies the track into its sticker item's data
        // when that item exists.
        val ft = supportFragmentManager.beginTransaction()
        val fragment = EmojiBoardFragment()
        fragment.track = track
        fragment.stickerItem?.let { it.data.track = track }
        ft.replace(R.id.container, fragment, FRAGMENT_TAG_FEATURE)
            .commitAllowingStateLoss()
        currentFragment = fragment
    }

    private fun showErrorTips(title: String, msg: String) {
        // Clears the whole task, so the error screen stands alone.
        startActivity(Intent(this, RecorderErrorActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("error_title", title)
            putExtra("error_message", msg)
        })
    }

    private fun showExitConfirmDialog(): Boolean {
        // Returns false, letting the caller leave, only when nothing is edited. That means: music
        // untouched (original volume 1 and voice 0.2, each within 0.001, no music path or name);
        // no saved stickers; every clip free of crop, rotation, trim, filter or speed change; and
        // both item lists empty. Otherwise it adds a confirm dialog and returns true.
        val savedStickers = stickModel.textStickerState.getSavedStickers()
        // True when neither the text nor the emoji state has any saved sticker.
        val hasNoChangeSticker = (stickModel.emojiStickerState.getSavedStickers() + savedStickers).isEmpty()
        if (mViewModel.mediaManager.run {
                ((b as EditSequence).editInfo.bgmInfo as BGMInfo).run {
                    abs(originVolume - 1f) < 0.001f && abs(voice - 0.2f) < 0.001f && musicPath == null && musicName == null
                } && hasNoChangeSticker && allMediaItems.all {
                    it.cropRect == null &&
                            it.rotation == 0 &&
                            it.trimRange == null &&
                            it.filterType == FilterType.ORIGINAL &&
                            it.speed == 1f
                }
            } && subtitleViewModel.items.isEmpty() && emojiViewModel.items.isEmpty()) {
            return false
        }
        val ft = supportFragmentManager.beginTransaction()
        val fragment =
            ConfirmDeleteDialog()
                .apply {
                    scene = "save_edit"
                    onConfirm = {
                        jumpToHomeIfNeeded()
                        finish()
                    }
                }
        // Container id 0 adds the dialog fragment without placing it in any layout container.
        ft.add(0, fragment, "confirm_dialog")
        ft.commitAllowingStateLoss()
        return true
    }

    private fun showFilterFragment() {
        currentFragment = FilterFragment().apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, this, FRAGMENT_TAG_FEATURE)
                .commitAllowingStateLoss()
        }
    }

    private fun showMusicFragment() {
        currentFragment = MusicFragment().apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, this, FRAGMENT_TAG_FEATURE)
                .commitAllowingStateLoss()
        }
    }

    private fun showRatioFragment() {
        currentFragment = RatioFragment().apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, this, FRAGMENT_TAG_FEATURE)
                .commitAllowingStateLoss()
        }
    }

    private fun showSpeedFragment() {
        currentFragment = SpeedFragment().apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, this, FRAGMENT_TAG_FEATURE)
                .commitAllowingStateLoss()
        }
    }

    private fun showSubtitleStyleFragment(params: SwapParams) {
        // Does nothing unless the swap params carry a SubtitleItem.
        val subtitleBean = params.tag as? SubtitleItem ?: return
        val channel = params.channel
        showSubtitleStyleFragment(subtitleBean, channel)
    }

    /**
     * Shows the style panel in its own container under the keyboard tag, after removing the
     * current board, and keeps a copy of the item as its original. The text view then holds its
     * current sticker. Channel add creates, binds and adds a new sticker; modify_from_style
     * selects the bound sticker and redraws; any other channel leaves the stickers alone.
     */
    private fun showSubtitleStyleFragment(subtitleBean: SubtitleItem, channel: String) {
        // Making the container visible also makes applyDefaultInsets drop the bottom padding on
        // the next inset pass.
        binding.subtitleStyleContainer.isInvisible = false
        supportFragmentManager.beginTransaction().apply {
            currentFragment?.let {
                remove(it)
            }
            val fragment = SubtitleStyleFragment()
            fragment.subtitle = subtitleBean
            fragment.originalSubtitle = subtitleBean.copy() as SubtitleItem?
            replace(R.id.subtitleStyleContainer, fragment, FRAGMENT_TAG_KEYBOARD)
                .commitAllowingStateLoss()
            currentFragment = fragment
        }
        binding.textSticker.apply {
            holdCurrentSticker(true)
            if ("add" == channel) {
                val sticker = DimenUtils.createTextSticker(this@EditActivityExo, subtitleBean)
                PlaybackViewModel.bindSticker(stickModel.textStickerState, sticker, subtitleBean)
                addSticker(sticker)
            } else if ("modify_from_style" == channel) {
                val subtitleSticker = PlaybackViewModel.findSticker(stickModel.textStickerState, subtitleBean)
                if (subtitleSticker != null) {
                    if (LogConfig.isLoggable(4)) {
                        val logMsg = "Thread[" + Thread.currentThread().name + "]: " +
                                "method->showSubtitleStyleFragment subtitleBean: $subtitleBean invalidate"
                        Log.i(TAG, logMsg)
                        if (LogConfig.writeToFile) {
                            LogUtils.append(TAG, logMsg, LogConfig.fileLogger)
                        }
                        if (LogConfig.uploadEnabled) {
                            RemoteLogger.info(TAG, logMsg)
                        }
                    }
                    setCurrentSticker(subtitleSticker)
                    invalidate()
                }
            }
        }
    }

    private fun showVideoTrimFragment() {
        // Same duration gate as the sticker boards, shown here as a short toast.
        if (mViewModel.videoDuration() <= 0L) {
            Toast.makeText(this, R.string.vidma_processing, Toast.LENGTH_SHORT).show()
            return
        }
        currentFragment = VideoTrimFragment().apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, this, FRAGMENT_TAG_FEATURE)
                .commitAllowingStateLoss()
        }
    }

    private fun setUpStickerObserve() {
        // Wires the LiveData that drive the preview frame size, sticker locking, selection
        // clearing and sticker edits, all bound to this activity's lifecycle.
        mViewModel.previewSize.observe(this) {
            binding.previewFrame.run {
                val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.width = it.first
                layoutParams.height = it.second
                this.layoutParams = layoutParams
            }
        }
        mViewModel.stickModeEvent.observe(
            this
        ) {
            // Unchecked cast: the content must be a channel string paired with a mode. DISABLE
            // locks the named views and EDIT unlocks them. Any channel other than the three
            // constants throws.
            val j = it.content as Pair<String, STICK_MODE>

            when (j.second) {
                STICK_MODE.DISABLE -> {
                    when (j.first) {
                        CHANNEL_FROM_EMOJI -> {
                            binding.emojiSticker.setLocked(true)
                        }
                        CHANNEL_FROM_TEXT -> {
                            binding.textSticker.setLocked(true)
                        }
                        CHANNEL_FROM_BOTH -> {
                            binding.textSticker.setLocked(true)
                            binding.emojiSticker.setLocked(true)
                        }
                        else -> throw IllegalArgumentException("channel is illegal: ${j.first},it should be EditMainModel.STICK_MODE.DISABLE")
                    }
                }
                STICK_MODE.EDIT -> {
                    when (j.first) {
                        CHANNEL_FROM_EMOJI -> {
                            binding.emojiSticker.setLocked(false)
                        }
                        CHANNEL_FROM_TEXT -> {
                            binding.textSticker.setLocked(false)
                        }
                        CHANNEL_FROM_BOTH -> {
                            binding.textSticker.setLocked(false)
                            binding.emojiSticker.setLocked(false)
                        }
                        else -> throw IllegalArgumentException("channel is illegal: ${j.first} it should be EditMainModel.STICK_MODE.EDIT")
                    }
                }
            }
        }
        // When playerState reports 3, the selected sticker on the open sticker board is cleared
        // and the view redrawn.
        mViewModel.playerState.observe(this) {
            if (it == 3) {
                if (currentFragment is EditEmojiFragment) {
                    binding.emojiSticker.setCurrentSticker(null)
                    binding.emojiSticker.invalidate()
                }
                if (currentFragment is EditSubtitleFragment) {
                    binding.textSticker.setCurrentSticker(null)
                    binding.textSticker.invalidate()
                }
            }
        }
        // Each edit action runs against the view chosen by its state; the callback then syncs the
        // item lists by action type. An add is posted to the main handler, while done and disable
        // both end in disableSticker, which locks the view.
        mViewModel.editState.observe(this) { action ->
            getStickerView(action.state)?.let { target ->
                action.execute(this, stickModel, target) { sticker: Sticker? ->
                    if (action is StickerAddAction) {
                        // Runs on a later main-loop pass and is skipped once the activity is
                        // finishing. It adds the sticker to emojiSticker and binds it to the
                        // action's state and item.
                        runnable = Runnable {
                            if (isFinishing) {
                                return@Runnable
                            }
                            if (sticker != null) {
                                binding.emojiSticker.addSticker(sticker)
                                PlaybackViewModel.bindSticker(action.state, sticker, action.item)
                            }
                        }.also {
                            handler.post(it)
                        }
                    } else if (action is SubtitleStickerAction) {
                        val item = action.item
                        if (item is SubtitleItem) {
                            subtitleViewModel.updateItem(item)
                        } else if (item is EmojiItem) {
                            emojiViewModel.updateItem(item)
                        }
                    } else if (action is StickerUpdateAction && action.item is SubtitleItem) {
                        subtitleViewModel.updateItem(action.item)
                    } else if (action is StickerDisableAction) {
                        // With the text switch pref on and at least one text sticker present, the
                        // first one is drawn at preview size into emojiSplitSlot before the lock.
                        if (AppPrefs.getBoolean("full_edit_text_switch_key", false) &&
                            binding.textSticker.allStickers.isNotEmpty()
                        ) {
                            if (binding.emojiSplitSlot.visibility != View.VISIBLE) {
                                binding.emojiSplitSlot.visibility = View.VISIBLE
                            }
                            val firstTextSticker = binding.textSticker.allStickers.first()
                                    as TextSticker

                            val wh = mViewModel.previewSize.value
                            if (wh != null) {
                                val bitmap = firstTextSticker.getTransformedBitmap(wh.first, wh.second)
                                binding.emojiSplitSlot.layoutParams.width = wh.first
                                binding.emojiSplitSlot.layoutParams.height = wh.second
                                binding.emojiSplitSlot
                                    .setImageDrawable(
                                        BitmapDrawable(
                                            resources,
                                            bitmap
                                        )
                                    )
                            }
                        }
                        disableSticker(action)
                    } else if (action is StickerDoneAction) {
                        val item = action.item
                        if (item is SubtitleItem) {
                            subtitleViewModel.updateItem(item)
                        } else if (item is EmojiItem) {
                            emojiViewModel.updateItem(item)
                        }
                        disableSticker(action)
                    }
                }
            }
        }

        // A non-null visibility event redraws the text sticker view.
        stickModel.textStickerState.visibilityEvent.observe(this) {
            if (it != null) {
                binding.textSticker.invalidate()
            }
        }

        // A non-null visibility event redraws the emoji sticker view.
        stickModel.emojiStickerState.visibilityEvent.observe(this) {
            if (it != null) {
                binding.emojiSticker.invalidate()
            }
        }
    }

    private fun disableSticker(it: StickerAction) {
        // Maps the action's state to its channel and posts DISABLE; the stickModeEvent observer
        // then locks that view on a later pass. Any other state throws.
        val j =
            when (it.state) {
                is TextStickerAction -> {
                    StickModeEvent(
                        Pair(
                            CHANNEL_FROM_TEXT,
                            STICK_MODE.DISABLE
                        )
                    )
                }
                is EmojiStickerAction -> {
                    StickModeEvent(
                        Pair(
                            CHANNEL_FROM_EMOJI,
                            STICK_MODE.DISABLE
                        )
                    )
                }
                else -> throw IllegalArgumentException("action is illegal curAction: ${it.state}")
            }
        mViewModel.stickModeEvent.postValue(j)
    }

    @SuppressLint("ShowToast")
    private fun saveVideoAction() {
        // Needs at least one media source; otherwise it shows the no-video toast. A missing
        // preview size returns without any message.
        if ((mViewModel.mediaManager.b as EditSequence).mediaSources.isNotEmpty()) {
            val wh = mViewModel.previewSize.value
            if (wh != null) {
                Analytics.logEvent("r_6_6video_editpage_save")
                lifecycleScope.launch(Dispatchers.Main.immediate) {
                    // Sticker transforms run on Default. The result replaces the edit info's
                    // sticker list back on Main, before the SaveParams are built.
                    val transformedStickers = withContext(Dispatchers.Default) {
                        ArrayList(
                            binding.textSticker.transformedStickers(wh) + binding.emojiSticker.transformedStickers(
                                wh
                            )
                        )
                    }
                    val stickers = (mViewModel.mediaManager.b as EditSequence).editInfo.stickers
                    stickers.clear()
                    stickers.addAll(transformedStickers)
                    val duration = binding.player
                        .mapToSourcePosition(binding.player.duration)
                    // Reserved space is 1% of total storage, with a floor of 102400. A total of
                    // 10,000,000 gives 100,000, so 102400 is used.
                    val reservedSpace = max((globalCurrentTotalStorage * 0.01).toInt(), 102400)

                    val saveData = mViewModel.mediaManager.transformMediaSourceDataToSaveData()
                    val width: Int
                    val height: Int
                    // A single clip with a known size uses that size; otherwise 720x1280 is
                    // assumed for the estimate.
                    if (saveData.size == 1 &&
                        saveData[0].width > 0 &&
                        saveData[0].height > 0
                    ) {
                        width = saveData[0].width
                        height = saveData[0].height
                    } else {
                        height = 1280
                        width = 720
                    }
                    val mode = VideoQualityMode.HQ
                    // estimated size of the exported video with a 15% margin, plus the reserved space
                    val requiredSpace = (duration / 1000f *
                            (mode.getStanderBitRate(width, height, 30, AppPrefs.isTinyMode()) / 8f) / 1024 *
                            1.15).toLong() + reservedSpace
                    // Worked example: duration 10000 and bitrate 8,000,000 give 10 × 1,000,000 /
                    // 1024 × 1.15 ≈ 11230. Adding 102400 makes 113630, which free storage must
                    // exceed.
                    if (globalCurrentAvailableStorage > requiredSpace) {
                        val context = applicationContext
                        val saveParams = SaveParams()
                        saveParams.mediaSaveData = mViewModel.mediaManager.transformMediaSourceDataToSaveData()
                        saveParams.choosePosition =
                            ((mViewModel.mediaManager.b as EditSequence).editInfo.ratio as RatioType).value
                        saveParams.bgmInfo = (mViewModel.mediaManager.b as EditSequence).editInfo.bgmInfo as BGMInfo
                        // The watermark resource goes in only while the watermark is showing; 0
                        // means none.
                        saveParams.watermarkRes =
                            if (mViewModel.showWatermark.value == true) RecorderR.drawable.ic_watermark else 0
                        saveParams.emojiStickers = (mViewModel.mediaManager.b as EditSequence).editInfo.stickers
                        saveParams.isTinyMode = AppPrefs.isTinyMode()
                        // Export height is the first VideoResolution, in declaration order, at or
                        // above the device maximum, or K2 when none is, then capped at 720. Width
                        // is screen height times that height over screen width: a 2400x1080 screen
                        // with 720 gives 1600.
                        val sup = DeviceUtils.getMaxSupportedResolution(context)
                        var targetHeight = VideoResolution.values()
                            .firstOrNull { it.resolution >= sup }?.resolution
                            ?: VideoResolution.K2.resolution
                        if (targetHeight > 720) {
                            targetHeight = 720
                        }
                        saveParams.exportResolution = targetHeight
                        saveParams.exportWidth = (ScreenUtils.getScreenHeight(context) * targetHeight * 1f /
                                ScreenUtils.getScreenWidth(context)).toInt()
                        val logTag = mViewModel.logTag
                        if (LogConfig.isLoggable(4)) {
                            val logMsg = "Thread[" + Thread.currentThread().name + "]: " + "saveParams:" + saveParams
                            Log.i(logTag, logMsg)
                            if (LogConfig.writeToFile) {
                                LogUtils.append(logTag, logMsg, LogConfig.fileLogger)
                            }
                            if (LogConfig.uploadEnabled) {
                                RemoteLogger.info(logTag, logMsg)
                            }
                        }
                        startActivity(
                            Intent(this@EditActivityExo, SaveActivity::class.java)
                                .putExtra("save_media_params", saveParams)
                                .putExtra("ad_placement", "editing_edit_saved")
                        )
                        // The editor closes once SaveActivity has been started.
                        finish()
                    } else {
                        // Too little space keeps the user in the editor with a toast, and the case
                        // is logged.
                        Analytics.logEvent("6_7video_editpage_no_enough_space")
                        val toast = Toast.makeText(
                            this@EditActivityExo,
                            getString(R.string.no_enough_space_tips),
                            Toast.LENGTH_SHORT
                        )
                        ToastExt.showSafely(toast)
                        AppEvents.log(TAG, "no enough space to handle video")
                    }
                }
            }
        } else {
            val toast = Toast.makeText(this, getString(R.string.vidma_no_video_export), Toast.LENGTH_LONG)
            ToastExt.showSafely(toast)
        }
    }

    private fun showVipTipsViews() {
        // Inflates the VIP banner straight into the ad container; its close button empties the
        // container.
        val inflater = LayoutInflater.from(this)
        val bannerBinding = DataBindingUtil.inflate<EditVipBannerBinding>(
            inflater,
            R.layout.layout_edit_vip_banner,
            binding.flAdContainer,
            true
        )
        bannerBinding.close.setOnClickListener {
            binding.flAdContainer.removeAllViews()
        }

        // The last show time, or 0 when never shown, which always passes the check below.
        val currentDateMs = AppPrefs.prefs().getLong("key_show_edit_vip_anim", 0L)
        val now = System.currentTimeMillis()
        // show the animation at most once per day
        if (abs(currentDateMs - now) > DateUtils.DAY_IN_MILLIS || currentDateMs / DateUtils.DAY_IN_MILLIS != now / DateUtils.DAY_IN_MILLIS) {
            // Day numbers come from integer division of epoch milliseconds, so days turn over at
            // midnight UTC. A stored 90,000,000 (day 1) and a now of 172,900,000 (day 2) are less
            // than a day apart, yet still show.
            RecorderManager.vipTipsEvent.value =
                StickModeEvent(
                    Pair(
                        WeakReference(this),
                        getString(R.string.vidma_use_vip_edit)
                    )
                )
            AppPrefs.putLong(
                "key_show_edit_vip_anim",
                System.currentTimeMillis()
            )
        }
    }

    /**
     * The channel strings match the first part of stickModeEvent pairs. The tags let initView find
     * the restored board and style panel, and the request code links the permission request to its
     * result.
     */
    companion object {
        const val CHANNEL_FROM_BOTH = "both"
        const val CHANNEL_FROM_EMOJI = "emoji"
        const val CHANNEL_FROM_TEXT = "text"
        private const val FRAGMENT_TAG_FEATURE = "edit_feature"
        private const val FRAGMENT_TAG_KEYBOARD = "keyboard"
        private const val REQUEST_CODE_MEDIA_PERMISSION = 111
        const val TAG: String = "EditActivityExo"

    }
}
