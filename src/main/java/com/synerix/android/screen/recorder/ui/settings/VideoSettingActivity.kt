/*
 * Settings screen where the user picks the recording resolution, quality mode and frame rate, each
 * from a single-choice dialog. A click on any of the three rows is refused while a recording is
 * active. Otherwise the handler reads the current value from SettingsPref, opens a dialog with
 * that value checked, and on a choice updates the view model's value, label and summary and calls
 * applyChanges. Frame rate and resolution are also written to SettingsPref.prefs and logged to
 * Analytics. The one open dialog is kept in a field, so opening a new dialog, a settingEvent or
 * onDestroy can dismiss it.
 */
package com.synerix.android.screen.recorder.ui.settings

import analytics.Analytics
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.synerix.android.recorder.base.app.AppPrefs
import appstate.AppState
import com.synerix.android.lib.recorder.config.VideoFPS
import com.synerix.android.lib.recorder.config.VideoResolution
import com.synerix.android.lib.recorder.util.ScreenUtils
import com.synerix.android.recorder.base.ad.AdManager
import com.synerix.android.recorder.base.config.VideoQualityMode
import com.synerix.android.recorder.base.BaseActivity
import databinding.VideoSettingBinding
import kotlinx.coroutines.launch
import com.synerix.android.lib.recorder.ScreenRecorder
import capture.state.StateUtils.isActive
import res.R.array as AppArrays
import res.R.id as AppIds
import res.R.layout as AppLayouts
import res.R.string as AppStrings

class VideoSettingActivity : BaseActivity(), View.OnClickListener {
    lateinit var binding: VideoSettingBinding
    val viewModel by lazy {
        ViewModelProvider(this).get(VideoSettingViewModel::class.java)
    }

    /**
     * The dialog currently shown, if any, so the next dialog, a settingEvent or teardown can
     * dismiss it.
     */
    var dialog: AlertDialog? = null

    /**
     * Time in milliseconds of the last "can't modify" toast. With the check below, a second
     * blocked tap 600 ms later shows nothing, while one 1200 ms later shows the toast again.
     */
    var lastWarningTime = 0L

    override fun onClick(v: View) {
        // Video parameters can't be changed while recording; warn at most once a second.
        if (ScreenRecorder.recordState.isActive() && isVideoConfigParam(v.id)) {
            if (System.currentTimeMillis() - lastWarningTime > 1000L) {
                Toast.makeText(this, AppStrings.vidma_modify_config_warning, Toast.LENGTH_SHORT).show()
                lastWarningTime = System.currentTimeMillis()
            }
            return
        }
        when (v.id) {
            AppIds.hd -> {
                val title = v.context.getString(AppStrings.resolution)
                var selIndex = -1
                // Declared lazy so the string array is read only when the view model has no cached
                // options yet.
                val resolutions by lazy { v.context.resources.getStringArray(AppArrays.supported_resolutions) }
                viewModel.resolutionOptions = viewModel.resolutionOptions ?: resolutions
                var options = viewModel.resolutionOptions!!

                val curResolution = SettingsPref.getResolution()

                // 2K is offered only when both real display sides are at least 1440 px. For
                // example, 1080x2400 gives false because the width is under 1440. Any exception
                // while measuring also counts as no support.
                val isHasResolution2K = try {
                    val windowManager = v.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val dm = DisplayMetrics()
                    @Suppress("DEPRECATION")
                    windowManager.defaultDisplay.getRealMetrics(dm)

                    val w = dm.widthPixels
                    val h = dm.heightPixels
                    w >= 1440 && h >= 1440
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }

                // Without 2K support the first option is left out.
                if (!isHasResolution2K) {
                    // The dialog positions then refer to this shortened array, so the click
                    // handler finds the resolution by label instead of by position.
                    options = options.copyOfRange(1, options.size)
                }

                curResolution.let { res ->
                    var pos = options.indexOf(options.firstOrNull {
                        res.label == it
                    })

                    // Fall back to 720p when the current resolution isn't offered.
                    if (pos < 0) {
                        pos = options.indexOf(options.firstOrNull {
                            VideoResolution.P720.label == it
                        })
                    }

                    // If 720p is missing as well, this stays -1 and the dialog opens with no item
                    // checked.
                    selIndex = pos
                }

                // The VIP icon shows for VIP users or when unused 1080p reward uses remain. The ad
                // icon shows only when ads are enabled and neither of those holds, so the two
                // icons never appear together.
                val showVipIcon = AppState.isVip.value == true
                        || AppPrefs.appPrefs.getInt("reward_1080p_times", 0) > 0

                val showAdIcon = AdManager.isAdEnabled(null) && !showVipIcon
                        && AppPrefs.appPrefs.getInt("reward_1080p_times", 0) <= 0

                showSingleChoiceDialog(v.context, title, selIndex, options,
                    object : OnDialogItemActionListener {
                        // Only the 1080p entry can get an icon: takeIf gives null at any other
                        // position, and the elvis turns that into false.
                        override fun isShowVipIcon(position: Int) = position
                            .takeIf { options[it] == VideoResolution.P1080.label }
                            ?.run { showVipIcon }
                            ?: false

                        override fun isShowAdIcon(position: Int) = position
                            .takeIf { options[it] == VideoResolution.P1080.label }
                            ?.run { showAdIcon }
                            ?: false

                        override fun willShowLiteAd(position: Int): Boolean {
                            return false
                        }

                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // The lookup goes by label because, once the 2K entry is dropped, a
                            // position no longer matches the enum order.
                            val selResolution = VideoResolution.values().first { it.label == options[which] }
                            // The dialog is dismissed only after the apply call returns, and the
                            // work is tied to the activity's lifecycle.
                            lifecycleScope.launch {
                                processApplyResolution(this@VideoSettingActivity, v.context, selResolution)
                                dialog?.dismiss()
                            }
                        }

                    })
            }
            AppIds.hq -> {
                val title = v.context.getString(AppStrings.quality)
                viewModel.qualityOptions = viewModel.qualityOptions
                    ?: v.context.resources.getStringArray(AppArrays.supported_qualities_mode)
                val options = viewModel.qualityOptions!!

                val curQuality = SettingsPref.getQualityMode()
                // The enum ordinal is used as the list position, so the order of
                // supported_qualities_mode must follow the VideoQualityMode declaration; the click
                // handler relies on the same mapping.
                val selIndex = curQuality.ordinal

                showSingleChoiceDialog(v.context, title, selIndex, options, object :
                    OnDialogItemActionListener {

                    override fun isShowVipIcon(position: Int): Boolean {
                        return false
                    }

                    override fun isShowAdIcon(position: Int): Boolean {
                        return false
                    }

                    override fun willShowLiteAd(position: Int) = false

                    // Unlike frame rate and resolution, this writes no pref key and logs no event
                    // here; it only updates the view model and calls applyChanges.
                    override fun onClick(dialog: DialogInterface, pos: Int) {
                        val selMode = VideoQualityMode.values()[pos]
                        with(viewModel) {
                            qualityMode = selMode
                            qualityLabel.set(options[pos])
                            updateSummary(v.context)
                            applyChanges(v.context)
                        }
                        dialog.dismiss()
                    }

                })
            }
            AppIds.fps -> {
                val title = v.context.getString(AppStrings.fps)
                var selIndex = -1
                viewModel.fpsOptions = viewModel.fpsOptions
                    ?: v.context.resources.getStringArray(AppArrays.supported_fps)
                val options = viewModel.fpsOptions!!

                // As with quality, the order of supported_fps must match the VideoFPS ordinals,
                // both here and in onClick below.
                selIndex = SettingsPref.getFps().ordinal

                val showVipIcon = AppState.isVip.value == true
                        || AppPrefs.appPrefs.getInt("reward_high_fps_times", 0) > 0

                val showAdIcon = AdManager.isAdEnabled(null) && !showVipIcon
                        && AppPrefs.appPrefs.getInt("reward_high_fps_times", 0) <= 0

                showSingleChoiceDialog(v.context, title, selIndex, options, object :
                    OnDialogItemActionListener {

                        override fun willShowLiteAd(position: Int): Boolean {
                            return false
                        }

                        override fun isShowVipIcon(position: Int): Boolean {
                            // Only positions above 2, that is the fourth option and later, can
                            // show the VIP or ad icon.
                            return position
                                .takeIf { it > 2 }
                                ?.run { showVipIcon }
                                ?: false
                        }

                        override fun isShowAdIcon(position: Int): Boolean =
                            position
                                .takeIf { it > 2 }
                                ?.run { showAdIcon }
                                ?: false

                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val selFps = VideoFPS.values()[which]
                            lifecycleScope.launch {
                                processApplyFps(this@VideoSettingActivity, v.context, selFps)
                                dialog?.dismiss()
                            }
                        }

                    }
                )
            }
        }
    }

    /**
     * Acts as the dialog's click listener and is also passed to the list adapter, which can ask
     * it, position by position, whether to mark a row with a VIP icon, an ad icon or a lite ad.
     */
    interface OnDialogItemActionListener : DialogInterface.OnClickListener {
        fun isShowVipIcon(position: Int): Boolean

        fun isShowAdIcon(position: Int): Boolean

        fun willShowLiteAd(position: Int): Boolean
    }

    /**
     * These are the three rows whose values are locked while a recording is active.
     */
    private fun isVideoConfigParam(resId: Int): Boolean {
        return resId == AppIds.hd
                || resId == AppIds.hq
                || resId == AppIds.fps
    }

    fun showSingleChoiceDialog(
        context: Context,
        title: String,
        selectedIndex: Int,
        options: Array<String>,
        onClickListener: OnDialogItemActionListener
    ) {
        // Any earlier dialog is closed first, so at most one is on screen and the field always
        // points at the newest.
        dialog?.dismiss()
        AlertDialog.Builder(context)
            .setTitle(title)
            .setSingleChoiceItems(EditorViewModel(options, context, selectedIndex, onClickListener),
                selectedIndex, onClickListener)
            .setPositiveButton(null, null)
            .setNegativeButton(getString(AppStrings.cancel)) { dialogInterface, _ -> dialogInterface.dismiss() }
            .create().also {
                dialog = it
                it.show()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, AppLayouts.activity_video_setting)
        binding.vm = this@VideoSettingActivity.viewModel
        binding.owner = this

        // The "video_setting_iap_guide" flag is reset to false each time this screen is created.
        AppPrefs.appPrefs.edit().putBoolean("video_setting_iap_guide", false).apply()

        setupViews()

        val title = getString(AppStrings.vidma_video_setting)
        setActivityTitle(title)

        // Seeds the cached option arrays and the current values from SettingsPref, so the labels
        // show the stored choices before any dialog opens. Quality and frame-rate labels are
        // looked up by enum ordinal.
        with(viewModel) {
            qualityOptions = qualityOptions
                ?: resources.getStringArray(AppArrays.supported_qualities_mode)
            qualityOptions = qualityOptions
            fpsOptions = fpsOptions
                ?: resources.getStringArray(AppArrays.supported_fps)
            fpsOptions = fpsOptions
            resolution = SettingsPref.getResolution()
            qualityMode = SettingsPref.getQualityMode()
            fps = SettingsPref.getFps()

            resolutionLabel.set(this.resolution.label)
            qualityLabel.set(this.qualityOptions!![this.qualityMode.ordinal])
            fpsLabel.set(this.fpsOptions!![this.fps.ordinal])
            updateSummary(this@VideoSettingActivity)
        }

        // Any settingEvent closes whichever dialog is open.
        viewModel.settingEvent.observe(this, Observer {
            dialog?.dismiss()
        })
    }

    override fun onDestroy() {
        // Errors from dismissing during teardown are ignored so that super.onDestroy still runs.
        try {
            dialog?.dismiss()
        } catch (e: Throwable) {
        }
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_INT = 0
        const val REQUEST_CODE = 140

        /**
         * Frame rate is stored under "fps" as the enum's numeric fps turned into a string, not as
         * its label. The view model, label and summary are updated next, the event is logged, and
         * applyChanges comes last.
         */
        private fun processApplyFps(activity: VideoSettingActivity, context: Context, selFps: VideoFPS) {
            val viewModel = activity.viewModel
            SettingsPref.prefs.edit().putString("fps", selFps.fps.toString()).apply()
            viewModel.fps = selFps
            viewModel.fpsLabel.set(viewModel.fpsOptions!![viewModel.fps.ordinal])
            viewModel.updateSummary(context)
            val fps = selFps.fps
            Analytics.logEventWithParams("r_8_1setting_video_fps") { bundle ->
                bundle.putString("fps", fps.toString())
            }
            viewModel.applyChanges(context)
        }

        /**
         * Resolution is stored under "resolution" by its label. The recording size is then derived
         * from the real display metrics, and the summary, analytics event and applyChanges follow.
         */
        private fun processApplyResolution(
            activity: VideoSettingActivity,
            context: Context,
            selResolution: VideoResolution
        ) {
            val viewModel = activity.viewModel
            SettingsPref.prefs.edit().putString("resolution", selResolution.label).apply()
            viewModel.resolution = selResolution
            with(viewModel) {
                resolutionLabel.set(resolution.label)
                val dm = DisplayMetrics()
                @Suppress("DEPRECATION")
                ScreenUtils.getWindowManager(context)
                    .defaultDisplay.getRealMetrics(dm)

                val w = dm.widthPixels
                val h = dm.heightPixels
                val originWidth =
                    ScreenUtils.getScreenWidth(context)
                // Scale the longer side by the same ratio as the chosen resolution.
                val ratio =
                    (resolution.size * 1F / originWidth)
                // Worked example: size 720 with a screen width of 1080 gives a ratio of about
                // 0.6667. On a portrait 1080x2400 display (h > w) the result is 720 to (0.6667 *
                // 2400).toInt() = 1600. In landscape the pair is reversed, with the chosen size as
                // the second value.
                resolutionSize = if (h > w) {
                    resolution.size to (ratio * h).toInt()
                } else {
                    (w * ratio).toInt() to resolution.size
                }
                updateSummary(context)

                Analytics.logEventWithParams("r_8_1setting_video_resolution") { bundle ->
                    bundle.putString("resolution", selResolution.label)
                }
                // applyChanges runs last, after resolutionSize and the summary have been set.
                viewModel.applyChanges(context)
            }
        }
    }
}
