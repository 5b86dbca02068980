/*
 * Settings screen that previews the floating controls and writes their options to preferences. Two
 * switches flip stored flags and log the new state. Two seek bars are handled by
 * AlphaSeekBarListener and ScaleSeekBarListener, which call back into applyFloatButtonAlpha and
 * applyFloatButtonScale and read or set alphaTrackingEnabled and savedProgress. The scale path
 * depends on minimizeSize, which is captured after the first layout pass.
 */
package com.synerix.android.screen.recorder.ui.settings.fb

import android.os.Bundle
import androidx.core.content.edit
import androidx.databinding.DataBindingUtil
import com.synerix.android.fullapp.setting.ClickHandler
import com.synerix.android.lib.recorder.ScreenRecorder
import permission.PermissionHelper.hasOverlayPermission
import com.synerix.android.lib.recorder.ui.controller.floating.FloatManager
import com.synerix.android.lib.recorder.ui.controller.floating.RecordFwState
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.app.FBMode
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import app.binding.FloatingWindowBinding
import app.config.MediaSelectorViewModel
import analytics.Analytics
import capture.state.StateUtils
import kotlin.Pair
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class FBSettingActivity : BaseActivity() {

    lateinit var binding: FloatingWindowBinding

    private var windowStyle: String = ""

    /**
     * Set true only by the alpha listener when a drag starts with no active recording; while
     * false, user moves snap back to savedProgress.
     */
    var alphaTrackingEnabled: Boolean = false

    var savedProgress: Int = DEFAULT_INT

    /**
     * Measured width and height of the minimize button, the base that every scale is multiplied
     * against.
     */
    private lateinit var minimizeSize: Pair<Int, Int>

    companion object {
        const val DEFAULT_INT = 0

        // When a recording is active and overlays are allowed, the change takes effect at once:
        // hiding clears the floating window and moves a SHOW state to PENDING, while showing calls
        // FloatManager.show. The stored value is read back afterwards for the log.
        private fun toggleHideWindowInRecording(context: FBSettingActivity) {
            val enable = !SettingsPref.isHideWindowInRecording()
            SettingsPref.prefs.edit { putBoolean("hideWindowInRecording", enable) }

            if (StateUtils.isActive(ScreenRecorder.getRecordState()) && hasOverlayPermission(context)) {
                if (SettingsPref.isHideWindowInRecording()) {
                    FloatManager.clear()
                    val oldValue = FloatManager.getState().value
                    if (oldValue == RecordFwState.SHOW) {
                        FloatManager.getState().value = RecordFwState.PENDING
                    }
                } else {
                    FloatManager.show(context, false)
                }
            }
            val status = if (SettingsPref.isHideWindowInRecording()) "on" else "off"
            Analytics.logEvent("r_8_2setting_control_hiderecordwindow") {
                putString("type", status)
            }
        }

        private fun toggleMinimizeWindowInRecording() {
            // The stored default is true while the switch shows the inverse, so the logged "on"
            // matches a checked switch.
            val enable = !SettingsPref.prefs.getBoolean("minimizeWindowInRecording", true)
            SettingsPref.prefs.edit { putBoolean("minimizeWindowInRecording", enable) }

            val status =
                if (!SettingsPref.prefs.getBoolean("minimizeWindowInRecording", true)) {
                    "on"
                } else {
                    "off"
                }
            Analytics.logEvent("r_8_2setting_control_alwaysshowtime") {
                putString("type", status)
            }
        }

        // Maps progress 0..90 (the max set in onCreate) to alpha 0.1..1.0; for example, progress
        // 40 gives 0.5.
        fun progressToAlpha(context: FBSettingActivity, progress: Int): Float {
            return 0.1f + progress.toFloat() / 100
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        Analytics.logEvent("r_8_2setting_record_popupsetting_back") {
            // Logs the current seek bar positions rather than the stored values, using the same
            // formulas as the listeners; a size progress of 50 logs 1.5.
            putString("alpha", "${progressToAlpha(this@FBSettingActivity, binding.sbTransparency.progress)}")
            putString("type", if (AppPrefs.getFbMode() == FBMode.Official) {
                "default"
            } else {
                "diy"
            })
            putString("size", "${1 + 1 * binding.sbSize.progress / 100f}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fb_setting)
        initStatusView()

        val title = getString(R.string.vidma_fb_setting)
        showToolBar(title)

        if (MediaSelectorViewModel.instance.fbAdEnabled) {
            binding.ivOfficialMode.isSelected = true
            binding.ivCustomMode.isSelected = false
            binding.ivCustomVip.setImageResource(R.drawable.ic_fb_ad)
            binding.ivCustomMode.setOnClickListener(ClickHandler(this, 22))
        }


        // toggle hide fw
        binding.hideFloatingWindowSw.isChecked = SettingsPref.isHideWindowInRecording()
        // The new checked state is ignored; each change flips the stored flag once, which keeps
        // the switch and the preference in step.
        binding.hideFloatingWindowSw.setOnCheckedChangeListener { _, _ ->
            toggleHideWindowInRecording(this)
        }

        // alpha
        val alpha = AppPrefs.getFloatButtonAlpha()
        applyFloatButtonAlpha(alpha)
        // Inverse of progressToAlpha: a stored 0.1 gives 0, and anything lower also clamps to 0.
        // Progress is set while the default max still applies, and lowering max to 90 afterwards
        // clamps any larger value.
        binding.sbTransparency.progress = ((alpha - 0.1f).coerceAtLeast(0f) * 100).toInt()
        binding.sbTransparency.max = 90
        binding.sbTransparency.setOnSeekBarChangeListener(AlphaSeekBarListener(this))

        // toggle always show time
        binding.floatingWindowMinimizeSw.isChecked =
            !SettingsPref.prefs.getBoolean("minimizeWindowInRecording", true)
        binding.floatingWindowMinimizeSw.setOnCheckedChangeListener { _, _ ->
            toggleMinimizeWindowInRecording()
        }

        // size
        binding.root.post {
            minimizeSize = Pair(binding.ibtFwMinimize.width, binding.ibtFwMinimize.height)
        }
        binding.sbSize.setOnSeekBarChangeListener(ScaleSeekBarListener(this))
    }

    /**
     * windowStyle remembers the last look applied, so repeated calls during a drag skip reloading
     * resources; its empty start value forces the first call to apply.
     */
    private fun applyWindowStyle(fw: Boolean) {
        if (fw) {
            if (windowStyle != "frame") {
                // 在原始功能上切换到fw的样式
                windowStyle = "frame"
                binding.chronometer.setTextColor(resources.getColor(R.color.halfThemeColor))
                binding.chronometer.setBackgroundResource(R.drawable.window_circle_frame)
                binding.ibtFwMinimize.setImageResource(R.drawable.window_mini_frame)
            }
        } else {
            if (windowStyle != "solid") {
                windowStyle = "solid"
                binding.chronometer.setTextColor(resources.getColor(R.color.white))
                binding.chronometer.setBackgroundResource(R.drawable.ic_fw_btn_bg)
                binding.ibtFwMinimize.setImageResource(R.drawable.ic_fw_recording_mini)
            }
        }
    }


    /**
     * The chronometer uses view scale, but the minimize button gets new layout sizes computed from
     * minimizeSize, so scales do not compound: a 40x40 button at scale 1.5 becomes 60x60. Calling
     * this before the posted measurement has run throws, because minimizeSize is lateinit.
     */
    fun applyFloatButtonScale(scale: Float) {
        binding.chronometer.scaleX = scale
        binding.chronometer.scaleY = scale
        val view = binding.ibtFwMinimize
        val para = view.layoutParams
        para.width = (minimizeSize.first * scale).toInt()
        para.height = (minimizeSize.second * scale).toInt()
        view.layoutParams = para
    }

    fun applyFloatButtonAlpha(alpha: Float) {
        // Only progress 0 yields exactly 0.1; that case switches to the frame look and is
        // previewed at 0.5 instead.
        val a = if (alpha == 0.1f) {
            applyWindowStyle(true)
            0.5f
        } else {
            applyWindowStyle(false)
            alpha
        }
        binding.chronometer.alpha = a
        binding.ibtFwMinimize.alpha = a

    }
}
