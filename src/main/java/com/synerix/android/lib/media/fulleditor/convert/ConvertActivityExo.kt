/*
 * Runs the screen that converts one video, named by the launching intent, into a GIF or an MP3.
 * onCreate builds the binding and the shared EditViewModel and registers the single source item.
 * loadVideoInfo then reads metadata off the main thread, prepares the preview player and attaches
 * the ConvertFragment that holds the trim slider. A tap on the convert button goes through
 * onConvertClick, which either runs saveVideoAction, shows an ad first, or posts a purchase event.
 * saveVideoAction checks the selected range and calls startExport, in one case only after
 * exportAfterCopy has copied a content uri into the cache. The lifecycle callbacks pause and
 * resume the player, and the API level decides whether the onStart/onStop pair or the
 * onResume/onPause pair does it.
 */
package com.synerix.android.lib.media.fulleditor.convert

import analytics.Analytics
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.synerix.android.recorder.base.RRemoteConfigUtil
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.media.bridge.AppEvents
import appstate.AppState
import toast.showSafely
import com.synerix.android.lib.media.R
import com.synerix.android.lib.media.editor.bean.Range
import com.synerix.android.recorder.base.BaseActivity as BaseEditorActivity
import com.synerix.android.lib.recorder.ui.grant.PermissionSettingActivity
import com.synerix.android.lib.media.fulleditor.preview.EditPreviewRender
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.listener.IGetPlayer
import com.synerix.android.lib.media.player.iplayer.OnErrorListener
import com.synerix.android.lib.media.fulleditor.convert.ProcessDuration
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.bean.TargetType
import com.synerix.android.lib.recorder.ui.controller.floating.FloatingController
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatingContract
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.base.ConfirmDeleteDialog
import com.synerix.android.recorder.base.ad.Mp3Adapter
import com.synerix.android.recorder.base.app.CAMERA_PAUSE_RESUME_EVENT
import com.synerix.android.recorder.log.L as FileLogger
import databinding.ConvertActivityExoBinding
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.synerix.android.recorder.base.RecLogger as LogPrinter
import permission.PermissionHelper as PermissionUtils
import player.PlayerController
import com.synerix.android.recorder.base.StorageUtils
import utils.AppUtils
import viewmodel.EditViewModel

class ConvertActivityExo : BaseEditorActivity(), IGetPlayer {

    /**
     * Read from the intent extras on first access. A missing extra or one that is not a String
     * gives an empty string, which matches neither the gif nor the mp3 branch used throughout this
     * class.
     */
    private val editMediaType by lazy {
        intent.extras?.get("edit_media_type") as? String ?: ""
    }

    /**
     * Compared only against "edit_entrance_activity" in jumpToHomeIfNeeded; a missing or
     * non-String extra gives an empty string, which never matches.
     */
    private val channelFrom by lazy {
        intent.extras?.get("key_channel_from") as? String ?: ""
    }

    private lateinit var mViewModel: EditViewModel
    /**
     * Set by loadVideoInfo, either by creating the fragment or by finding it by tag after
     * recreation. It stays null until then, and saveVideoAction treats null as code -3.
     */
    private var fragment: ConvertFragment? = null
    /**
     * Taken from the "edit_media_uri" extra in onCreate; when it is null, onCreate returns before
     * any media is loaded.
     */
    private var mediaUri: Uri? = null
    private lateinit var binding: ConvertActivityExoBinding
    /**
     * Invoked in onRequestPermissionsResult when request 111 or 112 is granted. It is cleared
     * after every result for those codes, whether or not the permission was granted.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * True only when onCreate saw that the feature is not free, the user is not VIP and an ad is
     * ready. The first convert tap consumes it, so later taps fall through to the purchase event.
     */
    private var adPending = false
    /**
     * Once true, back navigation shows the confirm dialog instead of leaving at once.
     */
    private var hasUnsavedChanges = false
    private var playbackOffset: Long = 0L

    @Volatile
    private var latestPosition: Long = 0L

    // Restarts playback shortly after a player error, unless the scope was cancelled meanwhile
    private val onErrorListener = object : OnErrorListener {
        override fun onError(error: com.google.android.exoplayer2.PlaybackException) {
            lifecycleScope.launch {
                delay(500)
                if (isActive) {
                    binding.player.resume()
                }
            }
        }
    }

    /**
     * Hands out the bound preview view through IGetPlayer, so other code reaches the same player
     * that this activity prepares and pauses.
     */
    override fun getPlayer(): ExoMediaView = binding.player

    /**
     * The cases are checked in order. If the remote flag "gif_mp3_free" is set or the user is VIP,
     * conversion runs at once. Otherwise, if an ad is pending, conversion runs from the ad's
     * callback. Otherwise a purchase event is posted.
     */
    fun onConvertClick() {
        if (RRemoteConfigUtil.getRemoteConfig().getBoolean("gif_mp3_free") || AppState.isVip.value == true) {
            saveVideoAction()
        } else if (adPending) {
            Mp3Adapter.showAd(this) {
                saveVideoAction()
            }
            // The flag is cleared as soon as showAd returns, before its callback has run. The ad
            // icon is then removed through post, which queues the change on the button's message
            // queue.
            adPending = false
            binding.tvConvert.post {
                binding.tvConvert.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }
        } else {
            // Media types other than gif and mp3 give an empty channel string.
            val channel = when (editMediaType) {
                "gif" -> "to_gif"
                "mp3" -> "to_mp3"
                else -> ""
            }
            AppEvents.purchaseEvent.value = AppEvents.createPurchaseEvent(this, channel)
        }
    }

    /**
     * Posts a tag event only when the screen was opened from "edit_entrance_activity". Both exit
     * paths call it before leaving: back navigation and the confirm dialog.
     */
    fun jumpToHomeIfNeeded() {
        if ("edit_entrance_activity" == channelFrom) {
            AppEvents.tagEvent.value = AppEvents.tagContextEvent(this, Any())
        }
    }

    /**
     * Builds SaveParams from the editor's current source data, targeting GIF or MP3; any other
     * media type throws IllegalArgumentException. A non-null uri replaces the first source's uri
     * and sets its type to 1. The save is started through runOnUiThread because exportAfterCopy
     * calls this from an IO coroutine.
     */
    fun startExport(uri: Uri?) {
        val params = when (editMediaType) {
            "gif" -> SaveParams().apply {
                dataSources = mViewModel.mediaEditor.transformMediaSourceDataToSaveData()
                targetType = TargetType.GIF
            }
            "mp3" -> SaveParams().apply {
                dataSources = mViewModel.mediaEditor.transformMediaSourceDataToSaveData()
                targetType = TargetType.MP3
            }
            else -> throw IllegalArgumentException("illegal type: $editMediaType")
        }
        // The size check keeps index 0 valid when the editor produced no sources.
        if (uri != null && params.dataSources.size > 0) {
            params.dataSources[0].uri = uri
            params.dataSources[0].type = 1
        }
        runOnUiThread {
            startSave(params)
        }
    }

    /**
     * The button changes only when its state actually differs. Every such change also marks the
     * screen as having unsaved changes, so back navigation then asks for confirmation.
     */
    fun setSaveEnabled(enabled: Boolean) {
        if (binding.tvConvert.isEnabled != enabled) {
            binding.tvConvert.isEnabled = enabled
            hasUnsavedChanges = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.convert_activity_exo)
        // A render is created only when the view has none, so an existing render is kept.
        if (binding.player.render == null) {
            val render = EditPreviewRender(this, false)
            binding.player.render = render
        }
        mediaUri = intent.extras?.get("edit_media_uri") as? Uri
        mViewModel = ViewModelProvider(this).get(EditViewModel::class.java)

        binding.viewModel = mViewModel
        binding.lifecycleOwner = this
        // The toolbar title follows the media type, and the mp3 case also logs an analytics event.
        // Any other type leaves the title empty.
        val title = when (editMediaType) {
            "gif" -> {
                resources.getString(R.string.vidma_video_to_gif)
            }
            "mp3" -> {
                Analytics.logEvent("r_5_10_1home_video_toMp3_play")
                resources.getString(R.string.vidma_video_to_mp3)
            }
            else -> ""
        }
        binding.toolbar.apply {
            setTitle(title)
            setNavigationOnClickListener {
                onSupportBackPressed()
            }
        }
        // The button icon follows the same rules as onConvertClick. When the feature is free there
        // is no icon. For a non-VIP user with an ad ready, the ad icon is shown and adPending is
        // set. In every other case a crown is shown, including for VIP users.
        val isFree = RRemoteConfigUtil.getRemoteConfig().getBoolean("gif_mp3_free")
        binding.tvConvert.apply {
            if (isFree) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                if ((AppState.isVip.value != true) && Mp3Adapter.isAdReady()) {
                    adPending = true
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.btn_video_ad,
                        0
                    )
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_small_vip_crown,
                        0
                    )
                }
            }
            setOnClickListener {
                onConvertClick()
            }
        }

        // Without a uri the method stops here, so no metadata is read, the player is not prepared
        // and no fragment is attached.
        val uri = mediaUri ?: return
        // The editor is cleared and given exactly one item at index 0, which loadVideoInfo later
        // reads back by that index.
        val bean = MediaSourceData()
        bean.uri = uri
        bean.index = 0
        mViewModel.mediaEditor.apply {
            removeAllMedias()
            addMediaItem(bean)
        }
        loadVideoInfo(uri, savedInstanceState)
    }

    /**
     * Reads the metadata on Dispatchers.Default and continues on the main thread. If readVideoInfo
     * throws, the result is a zero duration, which leads to finish() below.
     */
    private fun loadVideoInfo(uri: Uri, savedInstanceState: Bundle?) {
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            val info = withContext(Dispatchers.Default) {
                runCatching {
                    readVideoInfo(this@ConvertActivityExo, uri)
                }.getOrDefault(ProcessDuration(0, 0, 0L, false))
            }
            // The activity may have been closed while the metadata was being read; touching views
            // or the view model after that is skipped.
            if (isFinishing || isDestroyed) return@launch
            val duration = info.duration
            val mediaItem = mViewModel.mediaEditor.getMediaItemByIndex(0)
            // Only fields the item still holds as zero are filled from the metadata, so values
            // already set on the item are kept.
            if (mediaItem != null && mediaItem.duration == 0L) {
                mediaItem.duration = duration
            }
            if (mediaItem != null && mediaItem.width == 0) {
                mediaItem.width = info.width
            }
            if (mediaItem != null && mediaItem.height == 0) {
                mediaItem.height = info.height
            }
            if (mediaItem != null) {
                // A zero duration after filling means no video track was read. For example, for an
                // audio-only file the has-video key is empty, the duration stays "0", and the
                // screen closes.
                if (mediaItem.duration == 0L) {
                    finish()
                    return@launch
                }
                mViewModel.updateRatio(mediaItem.ratio)
            }
            // For an MP3 export of a silent video, the dialog closes the activity when it is
            // dismissed by any means. The player setup below still runs while the dialog is shown.
            if (!info.hasAudio) {
                if (editMediaType == "mp3") {
                    with(
                        AlertDialog.Builder(this@ConvertActivityExo)
                            .setCancelable(true)
                            .setTitle(binding.toolbar.title)
                            .setMessage(getString(R.string.vidma_no_sound_export_msg))
                            .setPositiveButton(
                                getString(R.string.vidma_mic_ok)
                            ) { dialog, _ ->
                                dialog.dismiss()
                            }
                    ) {
                        setOnDismissListener { finish() }
                    }.create().show()
                }
            }
            // The cast relies on onCreate having placed an EditPreviewRender in the view. The
            // render is reset before loadVideo receives it.
            val render = binding.player.render as EditPreviewRender
            render.reset()
            // The controller holds the view only through a WeakReference.
            mViewModel.loadVideo(uri, PlayerController(WeakReference(binding.player), 10), render)
            binding.player.apply {
                // All listeners are registered before prepare(), so callbacks fired during
                // preparation reach the view model.
                mediaPlayer.setMediaItems(null, mViewModel.mediaEditor.allMediaItems)
                setTimeChangeListener(mViewModel.timeChangeListener)
                setOnPrepareListener(mViewModel.prepareListener)
                setOnCompletedListener(mViewModel.completedListener)
                setOnErrorListener(onErrorListener)
                setOnSeekCompleteListener(mViewModel.seekCompleteListener)
                setOnStateChangeListener(mViewModel.stateChangeListener)
                prepare()
            }
            // The fragment is added only on first creation. After recreation the fragment manager
            // restores it, and the fragment field is taken from it by tag.
            if (savedInstanceState == null) {
                // launchWhenCreated runs the transaction only once the lifecycle is at least
                // CREATED. The tag "edit_feature" must match the lookup in the else branch.
                lifecycleScope.launchWhenCreated {
                    fragment = ConvertFragment().apply {
                        arguments = Bundle().apply {
                            putString("edit_media_type", this@ConvertActivityExo.editMediaType)
                        }
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, this, "edit_feature")
                            .commit()
                    }
                }
            } else {
                fragment = supportFragmentManager.findFragmentByTag("edit_feature") as? ConvertFragment
            }
        }
    }

    /**
     * The view model is released before super.onDestroy().
     */
    override fun onDestroy() {
        mViewModel.release()
        AppUtils.releaseActivity(this)
        super.onDestroy()
    }

    /**
     * Stores the current position for later use, or -1 when the view model has no controller.
     * Below API 24 the player is paused here. From API 24 on, onStop pauses it instead, because in
     * multi-window mode an activity can stay visible while paused.
     */
    override fun onPause() {
        super.onPause()
        mViewModel.pausePlay()
        mViewModel.lastPosition = mViewModel.playerController?.currentPosition ?: -1L
        if (Build.VERSION.SDK_INT < 24) {
            binding.player.pause()
        }
    }

    /**
     * On API 23 only, the floating controller and the camera resume event are also restored. Code
     * 112 handles the audio permission and code 111 the storage permission. When a permission is
     * denied and no rationale should be shown, a settings screen opens with extra 1 for audio or 0
     * for storage.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (Build.VERSION.SDK_INT == 23) {
            FloatingController.updateVisibility(
                this,
                false
            )
            AppEvents.pauseResumeEvent.value = CAMERA_PAUSE_RESUME_EVENT.RESUME to true
            if (AppEvents.cameraFloatingVisible.value == true) {
                FloatingContract.instance.show()
            }
        }
        when (requestCode) {
            112 -> {
                if (PermissionUtils.hasAudioPermission(this)) {
                    AppEvents.grantMp3()
                    pendingAction?.invoke()
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        "android.permission.READ_MEDIA_AUDIO"
                    )
                ) {
                    startActivity(Intent(this, PermissionSettingActivity::class.java).apply {
                        putExtra("permission", 1)
                    })
                }
                pendingAction = null
            }
            // A storage grant also grants MP3 when the audio permission is already held, before
            // the pending action runs.
            111 -> {
                if (PermissionUtils.hasStoragePermission(this)) {
                    AppEvents.grantAllActions()
                    if (PermissionUtils.hasAudioPermission(this)) {
                        AppEvents.grantMp3()
                    }
                    pendingAction?.invoke()
                } else if (!PermissionUtils.shouldShowStorageRationale(this)) {
                    startActivity(Intent(this, PermissionSettingActivity::class.java).apply {
                        putExtra("permission", 0)
                    })
                }
                pendingAction = null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // From API 24 on, the player resumes in onStart, so here it resumes only on older levels.
        if (Build.VERSION.SDK_INT < 24 || binding.player == null) {
            binding.player.resume()
        }
        mViewModel.resumePlay()
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= 24) {
            binding.player.resume()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= 24) {
            binding.player.pause()
        }
    }

    /**
     * When the confirm dialog is shown, leaving is deferred to its onConfirm callback. Otherwise
     * the tag event is posted and normal back handling runs.
     */
    override fun onSupportBackPressed() {
        if (showExitConfirmDialog()) return
        jumpToHomeIfNeeded()
        super.onSupportBackPressed()
    }

    /**
     * Checks run in order. An empty media list shows a toast. A missing preview range returns
     * without any message. Available storage below 100 * 1024 = 102400 shows the no-space toast.
     * Only after these does it compute a result code from the fragment and act on it.
     */
    fun saveVideoAction() {
        if (mViewModel.mediaEditor.mediaList.isEmpty()) {
            Toast.makeText(this, getString(R.string.vidma_no_video_export), Toast.LENGTH_LONG)
                .showSafely()
            return
        }
        mViewModel.previewRange.value ?: return
        if (StorageUtils.getAvailableStorage(applicationContext) < 100 * 1024L) {
            Analytics.logEvent("dev_convert_no_enough_space")
            Toast.makeText(
                this,
                resources.getString(R.string.no_enough_space_tips),
                Toast.LENGTH_SHORT
            ).showSafely()
            AppUtils.log("ConvertActivityExo", "no enough space to handle video")
            return
        }
        // -3: fragment or player not ready, -1: clip shorter than one second, -2: gif limits exceeded
        var code = -3
        val convertFragment = fragment
        if (convertFragment != null) {
            val view = convertFragment.playerReference?.get()
            val mediaData = convertFragment.mediaSourceData
            if (view != null && mediaData != null) {
                // When the slider is missing, the range runs from 0 to the player view's duration.
                val start = convertFragment.rangeSlider?.startRangeTime ?: 0L
                val end = convertFragment.rangeSlider?.endRangeTime ?: view.duration
                // Measured on the newly selected start and end. For example, start 2000 and end
                // 2800 give det 800, hence -1.
                val det = end - start
                val tag = ConvertFragment.TAG
                logInfo(tag) { "method->onViewCreated edit_ok det: $det" }
                if (det < 1000L) {
                    code = -1
                } else if (convertFragment.editMediaType == "gif" && !convertFragment.isGifDurationValid()) {
                    code = -2
                } else {
                    // The selected range is written into the source data before the single trim
                    // range is built from it.
                    mediaData.trimStartTime = start
                    mediaData.trimEndTime = end
                    val trimRanges = ArrayList<Range>()
                    // The range spans the trim start to the source's effective end, with both
                    // values narrowed to Int.
                    trimRanges.add(Range(mediaData.trimStartTime.toInt(), mediaData.getEffectiveEndTime().toInt()))
                    logInfo(tag) { "method->getFinalTrimRange trimRanges: $trimRanges" }
                    mediaData.trimRanges = trimRanges
                    code = 0
                }
            }
        }
        when (code) {
            0 -> {
                if ((Build.VERSION.SDK_INT < 29 || editMediaType != "gif") || mediaUri?.scheme != ContentResolver.SCHEME_CONTENT) {
                    startExport(null)
                } else {
                    binding.tvConvert.isEnabled = false
                    exportAfterCopy()
                }
            }
            -1 -> {
                Toast.makeText(
                    this,
                    R.string.vidma_edit_one_second,
                    Toast.LENGTH_LONG
                ).showSafely()
            }
            -2 -> {
                Toast.makeText(
                    this,
                    R.string.vidma_convert_export_overflow_limits,
                    Toast.LENGTH_LONG
                ).showSafely()
            }
            else -> {
                Toast.makeText(
                    this,
                    R.string.vidma_video_play_fail_unexpected_title,
                    Toast.LENGTH_LONG
                ).showSafely()
            }
        }
    }

    /**
     * The message lambda is evaluated only when INFO is loggable, and the text is prefixed with
     * the current thread's name. It is then sent to the logcat printers, the file log, both or
     * neither, according to the two flags.
     */
    private inline fun logInfo(tag: String, message: () -> String) {
        if (AppLogger.isLoggable(Log.INFO)) {
            val text = "Thread[${Thread.currentThread().name}]: ${message()}"
            if (AppLogger.logcatEnabled) {
                LogPrinter.print(tag, text, AppLogger.printers)
            }
            if (AppLogger.fileLogEnabled) {
                FileLogger.info(tag, text)
            }
        }
    }

    // Copies the content uri into the cache directory and exports from the local copy
    private fun exportAfterCopy() {
        // Runs on Dispatchers.IO. startExport switches to the UI thread itself, while the failure
        // branch uses runOnUiThread.
        lifecycleScope.launch(Dispatchers.IO) {
            val uri = mediaUri ?: return@launch
            val start = SystemClock.elapsedRealtime()
            val saveDir = cacheDir.path + File.separator + "tempExport"
            if (!File(saveDir).exists()) {
                File(saveDir).mkdirs()
            }
            // The file name comes from uri.hashCode(), so exporting the same uri again finds the
            // earlier copy.
            val dstPath =
                saveDir + File.separator + "copy_video_${uri.hashCode()}.mp4"
            // An existing copy is reused as it is, without checking its contents or size.
            if (File(dstPath).exists()) {
                AppLogger.debug("ConvertActivityExo") { "copy already exists: $dstPath" }
                startExport(Uri.fromFile(File(dstPath)))
                return@launch
            }
            // This is the saveDir created above, because dstPath ends with a separator and then
            // the file name.
            val saveParent = dstPath.substring(0, dstPath.lastIndexOf("/"))
            File(saveParent).mkdirs()
            AppLogger.debug("ConvertActivityExo") { "create dir: $saveParent" }
            var success = false
            var parcelFileDescriptor: ParcelFileDescriptor? = null
            var fileInputStream: FileInputStream? = null
            var fileOutputStream: FileOutputStream? = null
            try {
                val descriptor = contentResolver.openFileDescriptor(uri, "r", null)
                parcelFileDescriptor = descriptor
                if (descriptor != null) {
                    val inputStream = FileInputStream(descriptor.fileDescriptor)
                    fileInputStream = inputStream
                    val outputStream = FileOutputStream(File(dstPath))
                    fileOutputStream = outputStream
                    val beginCopyTime = System.currentTimeMillis()
                    val fileInputChannel = inputStream.channel
                    val fileOutputChannel = outputStream.channel
                    // Copies from position 0 for the channel's full size with a single transferTo
                    // call.
                    fileInputChannel.transferTo(0, fileInputChannel.size(), fileOutputChannel)
                    fileInputChannel.close()
                    fileOutputChannel.close()
                    AppLogger.debug("ConvertActivityExo") {
                        "copy cost: ${System.currentTimeMillis() - beginCopyTime}ms"
                    }
                    success = true
                }
            } catch (t: Throwable) {
                AppLogger.error("ConvertActivityExo", { "copy video failed" }, t)
            } finally {
                // The descriptor and both streams are closed whether or not the copy succeeded,
                // and any error while closing is swallowed.
                runCatching {
                    parcelFileDescriptor?.close()
                    fileInputStream?.close()
                    fileOutputStream?.close()
                }
            }
            // A failed copy is deleted, so a later call does not find it through the exists check
            // and reuse it.
            if (!success) {
                File(dstPath).delete()
            }
            // The copy finished in the background, so nothing is exported once the activity is
            // destroyed.
            if (isDestroyed) {
                return@launch
            }
            if (success) {
                Analytics.logEventWith("dev_video_copy_time") {
                    it.putLong("time", SystemClock.elapsedRealtime() - start)
                }
                startExport(Uri.fromFile(File(dstPath)))
            } else {
                // The button is enabled again only on failure; on success it stays disabled while
                // startExport proceeds.
                runOnUiThread {
                    binding.tvConvert.isEnabled = true
                }
            }
        }
    }

    /**
     * Returns true when the dialog was shown, so the caller stops its own back handling.
     * commitAllowingStateLoss avoids the exception a plain commit throws after the state has been
     * saved.
     */
    fun showExitConfirmDialog(): Boolean {
        return if (hasUnsavedChanges) {
            val transaction = supportFragmentManager.beginTransaction()
            ConfirmDeleteDialog().apply {
                this.source = "save_edit"
                this.onConfirm = {
                    jumpToHomeIfNeeded()
                    finish()
                }
                transaction.add(this, "confirm_dialog")
            }
            transaction.commitAllowingStateLoss()
            true
        } else {
            false
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Duration, width and height are read only when the has-video key is non-empty; otherwise
         * all three stay "0". hasAudio is true when the has-audio key is non-empty. Errors from
         * setDataSource propagate to the caller, and the retriever is released in every case.
         */
        fun readVideoInfo(exo: ConvertActivityExo, uri: Uri): ProcessDuration {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(exo, uri)

                var duration = "0"
                var width = "0"
                var height = "0"

                val hasAudio =
                    !TextUtils.isEmpty(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))
                if (!TextUtils.isEmpty(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                    duration =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
                    width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        ?: "0"

                    height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                        ?: "0"
                }
                // Width and height are parsed as Long and then narrowed to Int.
                return ProcessDuration(
                    width.parseLongOrZero().toInt(),
                    height.parseLongOrZero().toInt(),
                    duration.parseLongOrZero(),
                    hasAudio
                )
            } finally {
                runCatching { retriever.release() }
            }
        }

        /**
         * Any string that is not a whole number, such as "12.5" or an empty string, gives 0.
         */
        fun String.parseLongOrZero(): Long {
            return try {
                this.toLong()
            } catch (t: Throwable) {
                0L
            }
        }
    }
}
